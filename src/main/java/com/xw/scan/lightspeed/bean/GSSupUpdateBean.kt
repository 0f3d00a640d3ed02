package com.xw.scan.lightspeed.bean

/** Update-check answer: configValue is the JSON of a GSSupUpdateInfoBean; status 1 = checking on. */
class GSSupUpdateBean(var configKey: String? = null, var configValue: String? = null, var status: Int = 0)
