package com.xw.scan.lightspeed.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.xw.scan.lightspeed.R

/** The app's style colours for views drawn in code. */
object LightStyleUtils {
    /** Text colour of a chosen entry (the theme accent). */
    fun getTextColor(context: Context): Int = ContextCompat.getColor(context, R.color.colorAccent)
}
