package com.xw.scan.lightspeed.bean

/** One card type in the camera's card picker; [selected] marks the current one. */
class GSCardTypeBean(var type: String?, var selected: Boolean)
