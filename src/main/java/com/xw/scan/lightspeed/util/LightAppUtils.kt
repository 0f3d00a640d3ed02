/*
 * Reads this package's versionName through the application context and returns empty text when it
 * is unset.
 */
package com.xw.scan.lightspeed.util

import com.xw.scan.lightspeed.app.GSMyApplication

object LightAppUtils {
    fun getAppVersionName(): String = with(GSMyApplication.CONTEXT) {
        packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    }
}
