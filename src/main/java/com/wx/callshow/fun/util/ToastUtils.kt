/*
 * Shows short toasts through the application context; showShort makes the same call as show.
 */
package com.wx.callshow.`fun`.util

import android.widget.Toast
import com.wx.callshow.`fun`.App

object ToastUtils {

    fun show(msg: String) {
        Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show()
    }

    fun showShort(msg: String) = show(msg)
}
