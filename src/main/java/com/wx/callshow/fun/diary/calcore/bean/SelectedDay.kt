package com.wx.callshow.`fun`.diary.calcore.bean

/** A day picked on the CalendarView: year, month and day. */
class SelectedDay(var date: IntArray? = null)
