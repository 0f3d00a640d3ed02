package com.xw.scan.lightspeed.ui.tax

/** A special additional deduction: its monthly amount in 元 and whether it is chosen. */
data class SpecialItem(val name: String, var account: Int, var isCheck: Boolean)
