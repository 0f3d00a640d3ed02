/*
 * Orders beans by title in String's natural order, which compares character codes, so an uppercase
 * "Z" comes before a lowercase "a".
 */
package com.xw.scan.lightspeed.ui.mine

import com.xw.scan.lightspeed.dao.FileDaoBean

import java.util.Comparator

class SortDataTitleComparator<T> : Comparator<T> {
    override fun compare(o1: T, o: T): Int {
        // Sorts ascending by title (A to Z). Each element must be a FileDaoBean, or the cast throws.
        return compareValues((o1 as FileDaoBean).title, (o as FileDaoBean).title)
    }
}
