/*
 * Every call opens the "light_mmkv" preferences through the application context. set chooses the
 * typed put from the value's runtime type, and the getters read the values back. A value must be
 * read with the getter for the type it was stored as, or SharedPreferences throws
 * ClassCastException.
 */
package com.xw.scan.lightspeed.util

import android.content.Context
import android.content.SharedPreferences
import com.xw.scan.lightspeed.app.GSMyApplication

/** The app's key-value store (MMKV's role), kept in SharedPreferences. */
object LightMmkvUtil {

    private val prefs: SharedPreferences
        get() = GSMyApplication.CONTEXT.getSharedPreferences("light_mmkv", Context.MODE_PRIVATE)

    fun set(key: String, value: Any?) {
        val editor = prefs.edit()
        // An unmatched type is stored as its string form. For example, the Double 1.5 is stored as
        // "1.5" and only getString returns it.
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes in the background, and reads made right afterwards already see the value.
        editor.apply()
    }

    fun getString(key: String): String? = prefs.getString(key, null)

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)
}
