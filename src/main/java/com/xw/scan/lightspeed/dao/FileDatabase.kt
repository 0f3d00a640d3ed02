/*
 * SQLite helper for one table keyed by an autoincrement id, turning FileDaoBean into ContentValues
 * with values and back with bean. Each call opens the database through readableDatabase or
 * writableDatabase on the caller's thread. values never writes id, so insert lets SQLite assign it
 * and update and delete target the id the bean already carries.
 */
package com.xw.scan.lightspeed.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The documents store: one row per top-level FileDaoBean. */
class FileDatabase(context: Context) : SQLiteOpenHelper(context, "light_scan.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, isFolder INTEGER," +
                " creatTime INTEGER, updateTime INTEGER, level INTEGER, type INTEGER, cardType TEXT," +
                " images TEXT, fileDaoBeans TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Returns the new row id. */
    fun insert(bean: FileDaoBean): Long = writableDatabase.insertOrThrow(TABLE, null, values(bean))

    /**
     * Returns rows changed: 0 when no row has the bean's id, as for a bean whose id was never set.
     */
    fun update(bean: FileDaoBean) =
        writableDatabase.update(TABLE, values(bean), "id = ?", arrayOf(bean.id.toString()))

    fun delete(bean: FileDaoBean) = writableDatabase.delete(TABLE, "id = ?", arrayOf(bean.id.toString()))

    fun query(id: Int): FileDaoBean? = read("id = ?", arrayOf(id.toString())).firstOrNull()

    fun queryAll(): List<FileDaoBean> = read(null, null)

    private fun read(selection: String?, args: Array<String>?): List<FileDaoBean> =
        readableDatabase.query(TABLE, null, selection, args, null, null, "id").use { c ->
            val list = ArrayList<FileDaoBean>()
            while (c.moveToNext()) list.add(bean(c))
            list
        }

    private fun values(bean: FileDaoBean) = ContentValues().apply {
        put("title", bean.title)
        // The Boolean is stored as 1 or 0; bean reads any non-zero as true.
        put("isFolder", bean.isFolder)
        // A null creatTime is written as SQL NULL and read back as null, not 0.
        put("creatTime", bean.creatTime)
        put("updateTime", bean.updateTime)
        put("level", bean.level)
        put("type", bean.type)
        put("cardType", bean.cardType)
        put("images", bean.images)
        put("fileDaoBeans", bean.fileDaoBeans)
    }

    private fun bean(c: Cursor) = FileDaoBean().apply {
        // getColumnIndexOrThrow throws if a name here drifts from the schema in onCreate.
        id = c.getInt(c.getColumnIndexOrThrow("id"))
        title = c.getString(c.getColumnIndexOrThrow("title"))
        isFolder = c.getInt(c.getColumnIndexOrThrow("isFolder")) != 0
        val time = c.getColumnIndexOrThrow("creatTime")
        creatTime = if (c.isNull(time)) null else c.getLong(time)
        updateTime = c.getLong(c.getColumnIndexOrThrow("updateTime"))
        level = c.getInt(c.getColumnIndexOrThrow("level"))
        type = c.getInt(c.getColumnIndexOrThrow("type"))
        cardType = c.getString(c.getColumnIndexOrThrow("cardType"))
        images = c.getString(c.getColumnIndexOrThrow("images"))
        fileDaoBeans = c.getString(c.getColumnIndexOrThrow("fileDaoBeans"))
    }

    companion object {
        const val TABLE = "file_dao"
    }
}
