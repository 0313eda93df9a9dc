package com.wx.callshow.`fun`.model

/** The outcome of a data-layer call: its data, or the failure. */
sealed class ResultData<out T> {
    data class Success<out T>(val data: T) : ResultData<T>()
    data class Error(val exception: Exception) : ResultData<Nothing>()
}
