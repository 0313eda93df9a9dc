package com.wx.callshow.`fun`.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup

object StatusBarUtil {

    private fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** Moves the view's content below the status bar: top padding grows by its height, and so does a fixed height. */
    fun setPaddingSmart(activity: Activity, view: View) {
        val height = statusBarHeight(activity)
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) lp.height += height
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Dark status-bar icons on a light bar when [dark], light ones otherwise. */
    @Suppress("DEPRECATION")
    fun darkMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
