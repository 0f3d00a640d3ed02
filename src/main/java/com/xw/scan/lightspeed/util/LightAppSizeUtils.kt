/*
 * For example, "1.10" against "1.9" compares 10 with 9 and returns false. "1.2" against "1.2.1"
 * treats the missing part as 0 and returns true. Non-numeric parts count as 0, and equal versions
 * give false.
 */
package com.xw.scan.lightspeed.util

object LightAppSizeUtils {
    /** Whether [newVersion] is later than [currentVersion], comparing their dotted parts as numbers. */
    fun isUpdata(currentVersion: String, newVersion: String): Boolean {
        val current = currentVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val latest = newVersion.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(current.size, latest.size)) {
            val c = current.getOrElse(i) { 0 }
            val l = latest.getOrElse(i) { 0 }
            if (c != l) return l > c
        }
        return false
    }
}
