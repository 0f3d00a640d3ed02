package com.xw.scan.lightspeed.ui.translate

/** The translation camera's 3×3 guide grid: the same view as the scan camera's. */
typealias LightGridView = com.xw.scan.lightspeed.view.GridView
