/*
 * Both show a toast through the application context and differ only in duration. Like any Toast,
 * they need a thread with a Looper.
 */
package com.xw.scan.lightspeed.util

import android.widget.Toast
import com.xw.scan.lightspeed.app.GSMyApplication

object LightToastUtils {
    fun showShort(text: CharSequence?) {
        Toast.makeText(GSMyApplication.CONTEXT, text, Toast.LENGTH_SHORT).show()
    }

    fun showLong(text: CharSequence?) {
        Toast.makeText(GSMyApplication.CONTEXT, text, Toast.LENGTH_LONG).show()
    }
}
