/*
 * Reads the current date from the default calendar and time zone.
 */
package com.wx.callshow.`fun`.diary.calcore.util

import java.util.Calendar

object CalendarUtil {

    /** Today as year, month (from 1), day. */
    fun today(): IntArray {
        val calendar = Calendar.getInstance()
        // Calendar.MONTH counts from 0, hence the +1.
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }
}
