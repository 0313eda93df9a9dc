package com.wx.callshow.`fun`.util

import android.os.SystemClock
import android.view.View

object RxUtils {
    private const val WINDOW_MS = 1000L

    /** Runs [event] on a click, ignoring another click on the same view within a second. */
    fun doubleClick(view: View, event: OnEvent) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.uptimeMillis()
            if (last == 0L || now - last >= WINDOW_MS) {
                last = now
                event.onEventClick()
            }
        }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
