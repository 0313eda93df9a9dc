package com.wx.callshow.`fun`.util

import com.wx.callshow.`fun`.model.ResultData

/** Runs [call]; a thrown failure (no network, a bad answer) becomes [ResultData.Error]. */
suspend fun <T> safeApiCall(call: suspend () -> ResultData<T>): ResultData<T> =
    try {
        call()
    } catch (e: Exception) {
        ResultData.Error(e)
    }
