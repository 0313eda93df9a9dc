/*
 * Gives the Chinese weekday name of a date; Calendar counts Sunday as 1, so Sunday maps to
 * WEEK[0].
 */
package com.wx.callshow.`fun`.util

import java.util.Calendar

object DateUtils {
    private val WEEK = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /** The weekday of the date, month counted from 1. */
    fun getWeek(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, day)
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
