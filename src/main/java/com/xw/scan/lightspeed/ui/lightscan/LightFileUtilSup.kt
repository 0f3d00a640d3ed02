/*
 * Gives one place for saved pictures, falling back from external to internal app storage so that a
 * File is returned either way.
 */
package com.xw.scan.lightspeed.ui.lightscan

import android.content.Context
import android.os.Environment
import java.io.File

object LightFileUtilSup {
    /**
     * A file named [name] in the app's own picture folder (external files dir, or the internal
     * files dir when there is no external storage); the folder is created, the file is not.
     */
    fun getSaveFile(context: Context, name: String = "pic.jpg"): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        // An existing folder is left as it is.
        dir.mkdirs()
        return File(dir, name)
    }
}
