/*
 * Keeps inserted image paths in memory and serves them back as MediaStore rows. insert appends the
 * DATA value and answers with the table URI plus the row count. Every query returns all rows in a
 * single DATA column, whatever projection, selection or sort order it asks for.
 */
package com.xw.scan.lightspeed

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore

/** MediaStore's images as the app's picture lists read them: the DATA column of each inserted row. */
class FakeMediaStore : ContentProvider() {
    private val rows = mutableListOf<String>()
    override fun onCreate() = true
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { rows.forEach { addRow(arrayOf(it)) } }
    override fun insert(u: Uri, v: ContentValues?): Uri? {
        rows += v!!.getAsString(MediaStore.Images.Media.DATA)
        // The first insert answers with …/1 and the second with …/2.
        return Uri.withAppendedPath(u, rows.size.toString())
    }
    override fun getType(u: Uri): String? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
