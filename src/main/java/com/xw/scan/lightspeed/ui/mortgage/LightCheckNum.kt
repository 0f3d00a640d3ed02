package com.xw.scan.lightspeed.ui.mortgage

/** The mortgage screen's number check: the same as the tax screens'. */
typealias LightCheckNum = com.xw.scan.lightspeed.ui.tax.CheckNum
