/*
 * Orders items oldest first by their creatTime milliseconds, so values 2000 and 1000 sort as 1000,
 * 2000.
 */
package com.xw.scan.lightspeed.ui.mine

import com.xw.scan.lightspeed.dao.FileDaoBean

import java.util.Comparator

class SortDataCreatTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o: T): Int {
        // Sorts ascending by creatTime. Each element must be a FileDaoBean, or the cast throws.
        return compareValues((o1 as FileDaoBean).creatTime, (o as FileDaoBean).creatTime)
    }
}
