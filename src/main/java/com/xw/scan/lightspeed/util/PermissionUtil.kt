/*
 * Builds a package: URI from this app's package name and opens the system's application details
 * screen with it.
 */
package com.xw.scan.lightspeed.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtil {
    /** Opens this app's page in the system settings, where refused permissions can be granted. */
    fun GoToSetting(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}
