package com.xw.scan.lightspeed.ui.tax

/** One row of the city list; pinyin is the sort/index key of the name. */
data class CityItem(
    val id: Int,
    val name: String?,
    val pinyin: String,
    val flagIcon: String?,
    val currencyName: String?
)
