package com.wx.callshow.`fun`.diary.calcore.listener

/** Told the month the CalendarView turned to: its page (months since year 0) and year, month. */
interface OnPagerChangeListener {
    fun onPagerChanged(position: Int, date: IntArray?)
}
