package com.wx.callshow.`fun`.ext

import android.os.SystemClock
import android.view.View

/** Runs [action] on a click, ignoring a further click on the same view within [interval] ms. */
fun View.singleClick(interval: Long = 1000L, action: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.uptimeMillis()
        if (last == 0L || now - last >= interval) {
            last = now
            action(it)
        }
    }
}
