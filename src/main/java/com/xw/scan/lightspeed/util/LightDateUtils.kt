/*
 * A new formatter is made on each call, so no formatter is shared between threads. The time is
 * shown in the device's time zone.
 */
package com.xw.scan.lightspeed.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LightDateUtils {
    /** Milliseconds as local date and time, e.g. 2024-05-06 10:20:30 (used in document titles). */
    fun convertMsToDate1(ms: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(ms))
}
