/*
 * Joins the contents with spaces, with null shown as "null", and logs them at error level.
 */
package com.xw.scan.lightspeed.util

import android.util.Log

object LightLogUtils {
    fun eTag(tag: String, vararg contents: Any?) {
        Log.e(tag, contents.joinToString(" "))
    }
}
