// Stand-in for Umeng's event analytics: events are logged, and only once UMConfigure was started.
package com.umeng.analytics

import android.content.Context
import android.util.Log
import com.umeng.commonsdk.UMConfigure

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        // This only writes the event id to logcat, while Umeng's onEvent records the event for the
        // SDK to report.
        if (UMConfigure.isInit()) Log.i("MobclickAgent", eventId)
    }
}
