/*
 * Deletes every row of FileDatabase.TABLE, using a null where clause, through a new helper's
 * writable database.
 */
package com.xw.scan.lightspeed.util

import com.xw.scan.lightspeed.app.GSMyApplication
import com.xw.scan.lightspeed.dao.FileDatabase

object LightScanResultUtils {
    /** Deletes the user's scan results: every document and folder in the store. */
    fun clearHistory() {
        FileDatabase(GSMyApplication.CONTEXT).writableDatabase.delete(FileDatabase.TABLE, null, null)
    }
}
