package com.xw.scan.lightspeed.ui.translate

/**
 * Holds a content string and its lable. Both are mutable and non-null.
 * The names are swapped against their meaning: content is the language's label shown to the user
 * (英语) and lable is its translation code (en); every user reads them that way.
 */
data class LightTranslationBean(
    /** 内容 */
    var content: String,
    var lable: String,
)
