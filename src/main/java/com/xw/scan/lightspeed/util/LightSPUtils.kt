/*
 * getInstance makes a new object each time. All of them share the "light_sp" file, so every
 * instance sees the same booleans.
 */
package com.xw.scan.lightspeed.util

import android.content.Context
import com.xw.scan.lightspeed.app.GSMyApplication

class LightSPUtils private constructor() {

    private val prefs get() = GSMyApplication.CONTEXT.getSharedPreferences("light_sp", Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun put(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    companion object {
        fun getInstance() = LightSPUtils()
    }
}
