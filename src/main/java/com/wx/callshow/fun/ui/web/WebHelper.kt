package com.wx.callshow.`fun`.ui.web

import android.content.Context
import android.content.Intent

object WebHelper {

    /** Opens the web screen on [url]; [type] names the page ("szcl": 设置彩铃). */
    fun showWeb(context: Context, url: String, type: String) {
        context.startActivity(Intent(context, WebActivity::class.java).apply {
            putExtra(WebActivity.EXTRA_URL, url)
            putExtra(WebActivity.EXTRA_TYPE, type)
        })
    }
}
