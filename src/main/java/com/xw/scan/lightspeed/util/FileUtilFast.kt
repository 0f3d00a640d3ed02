/*
 * Forwards to LightFileUtilSup.getSaveFile unchanged, so both names give the same file for a given
 * context and name.
 */
package com.xw.scan.lightspeed.util

import android.content.Context
import com.xw.scan.lightspeed.ui.lightscan.LightFileUtilSup
import java.io.File

/** The translate screens' name for [LightFileUtilSup]. */
object FileUtilFast {
    fun getSaveFile(context: Context, name: String): File = LightFileUtilSup.getSaveFile(context, name)
}
