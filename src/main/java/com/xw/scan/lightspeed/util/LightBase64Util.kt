/*
 * Encodes without line breaks and decodes with the default flags. Null encodes to empty text, and
 * null or empty text decodes to no bytes.
 */
package com.xw.scan.lightspeed.util

import android.util.Base64

object LightBase64Util {
    fun encode(bytes: ByteArray?): String = if (bytes == null) "" else Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decode(text: String?): ByteArray = if (text.isNullOrEmpty()) ByteArray(0) else Base64.decode(text, Base64.DEFAULT)
}
