/*
 * Reads the manufacturer from Build and ANDROID_ID from secure settings through the application
 * context. Either falls back to an empty string.
 */
package com.xw.scan.lightspeed.util

import android.os.Build
import android.provider.Settings
import com.xw.scan.lightspeed.app.GSMyApplication

object LightDeviceUtils {
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    fun getUniqueDeviceId(): String =
        Settings.Secure.getString(GSMyApplication.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
