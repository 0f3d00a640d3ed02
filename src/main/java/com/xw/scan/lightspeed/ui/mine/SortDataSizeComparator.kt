/*
 * Each comparison parses the JSON of both beans and reads file lengths from disk, going down
 * through the children of folders.
 */
package com.xw.scan.lightspeed.ui.mine

import com.google.gson.Gson
import com.xw.scan.lightspeed.dao.FileDaoBean
import java.io.File

/**
 * Sorts by size, biggest first: a document weighs the bytes of its page files, a folder those of
 * everything inside it.
 */
class SortDataSizeComparator : Comparator<FileDaoBean> {
    /**
     * Passing o before o1 reverses compareValues, so 8 KB sorts ahead of 3 KB.
     */
    override fun compare(o1: FileDaoBean, o: FileDaoBean): Int = compareValues(size(o), size(o1))

    private fun size(bean: FileDaoBean): Long {
        val pages: List<String> = if (bean.images.isNullOrEmpty()) emptyList() else Gson().fromJson(bean.images, StringListType().type)
        val children: List<FileDaoBean> = if (bean.fileDaoBeans.isNullOrEmpty()) emptyList() else Gson().fromJson(bean.fileDaoBeans, FileDaoListType().type)
        // A missing page file counts as 0 bytes, since File.length() returns 0 for it; a document
        // with 3 KB and 5 KB pages weighs 8 KB.
        return pages.sumOf { File(it).length() } + children.sumOf { size(it) }
    }
}
