package com.wx.callshow.`fun`.util

import android.content.Context
import android.net.ConnectivityManager
import com.wx.callshow.`fun`.App

/** True when the device has a connected network. */
@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}
