/*
 * The transliterator is created once, on the first call, and reused. Null or empty input returns
 * an empty string without touching it.
 */
package com.xw.scan.lightspeed.ui.tax

import android.icu.text.Transliterator

/** Pinyin of a name, lower case without tones (北京 → beijing), by ICU's Han-Latin transliteration. */
object PinYin {
    private val transliterator by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower") }

    fun getPinYin(str: String?): String =
        if (str.isNullOrEmpty()) "" else transliterator.transliterate(str).replace(" ", "")
}
