/*
 * Null, and empty text, collections, maps and object arrays count as empty. Anything else,
 * including primitive arrays such as IntArray, counts as not empty.
 */
package com.xw.scan.lightspeed.util

object LightObjectUtils {
    fun isEmpty(obj: Any?): Boolean = when (obj) {
        null -> true
        is CharSequence -> obj.isEmpty()
        is Collection<*> -> obj.isEmpty()
        is Map<*, *> -> obj.isEmpty()
        is Array<*> -> obj.isEmpty()
        else -> false
    }

    fun isNotEmpty(obj: Any?): Boolean = !isEmpty(obj)
}
