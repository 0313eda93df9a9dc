/*
 * Writes error-level log messages, all under the tag callshow.
 */
package com.wx.callshow.`fun`.util

import android.util.Log

object LogUtils {
    private const val TAG = "callshow"

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
