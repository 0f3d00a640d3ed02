/*
 * True for null and for zero-length text. Text of only spaces counts as not empty.
 */
package com.xw.scan.lightspeed.util

object LightStringUtils {
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()
}
