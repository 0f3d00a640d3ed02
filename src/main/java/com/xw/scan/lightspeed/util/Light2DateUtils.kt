package com.xw.scan.lightspeed.util

/** The camera screens' name for [LightDateUtils]. */
typealias Light2DateUtils = LightDateUtils
