/*
 * Reads the CHANNEL entry from the application's meta-data. The result is null when the lookup
 * fails, when there is no meta-data, or when the value is not a string.
 */
package com.xw.scan.lightspeed.util

import android.content.Context
import android.content.pm.PackageManager

object LightChannelUtil {
    /** The distribution channel from the manifest's "CHANNEL" meta-data, or null. */
    fun getChannel(context: Context): String? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL")
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
