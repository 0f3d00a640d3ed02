package com.xw.scan.lightspeed.ui.translate

/**
 * Holds a content string and its lable. Both are mutable and non-null.
 */
data class LightTranslationBean(
    /** 内容 */
    var content: String,
    var lable: String,
)
