/*
 * Converts between paths, files, bytes and bitmaps: a path string becomes a File, a File its
 * bytes, bytes a Bitmap, and a Bitmap a PNG under the storage root. Every step reports failure as
 * null instead of throwing.
 */
package com.xw.scan.lightspeed.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ext.saveBitmap
import java.io.File

object LightFileUtils {
    /** The shared storage root when it is mounted, else the system root. */
    fun getRootPath(): File =
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) Environment.getExternalStorageDirectory()
        else Environment.getRootDirectory()

    /**
     * Blank text, including text of only spaces, gives null.
     */
    fun getFileByPath(path: String?): File? = if (path.isNullOrBlank()) null else File(path)

    /** The file's bytes, or null when there is no such readable file. */
    fun readFileByBytes(path: String?): ByteArray? {
        val file = getFileByPath(path) ?: return null
        return try {
            file.readBytes()
        } catch (e: Exception) {
            null
        }
    }

    fun bytes2Bitmap(bytes: ByteArray?): Bitmap? =
        if (bytes == null || bytes.isEmpty()) null else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    /** Saves into <root>/<app name>/<ms>.png for the gallery; returns the path, or null on failure. */
    fun saveBitmap(bitmap: Bitmap?, context: Context): String? {
        if (bitmap == null) return null
        val dir = File(getRootPath(), context.getString(R.string.app_name))
        dir.mkdirs()
        // The file is named by the current time in milliseconds.
        val file = File(dir, "${System.currentTimeMillis()}.png")
        return if (bitmap.saveBitmap(file)) file.absolutePath else null
    }
}
