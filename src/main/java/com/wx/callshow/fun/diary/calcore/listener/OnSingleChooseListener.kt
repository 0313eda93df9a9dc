package com.wx.callshow.`fun`.diary.calcore.listener

import android.view.View
import com.wx.callshow.`fun`.diary.calcore.bean.SelectedDay

/** Told the day tapped on the CalendarView. */
interface OnSingleChooseListener {
    fun onSingleChoose(view: View?, date: SelectedDay?)
}
