/*
 * Null and empty text, collections or maps count as empty; other values, arrays included, never
 * do.
 */
package com.wx.callshow.`fun`.util

object ObjectUtils {

    fun isEmpty(obj: Any?): Boolean = when (obj) {
        null -> true
        is CharSequence -> obj.isEmpty()
        is Collection<*> -> obj.isEmpty()
        is Map<*, *> -> obj.isEmpty()
        else -> false
    }
}
