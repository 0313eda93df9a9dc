package com.wx.callshow.`fun`.util

import com.tencent.mmkv.MMKV
import com.wx.callshow.`fun`.App

/** Values the app keeps between runs, in the default MMKV. */
object MmkvUtil {

    private val mmkv: MMKV by lazy {
        MMKV.initialize(App.instance)
        MMKV.defaultMMKV()
    }

    fun set(key: String, value: String?) {
        mmkv.encode(key, value)
    }
}
