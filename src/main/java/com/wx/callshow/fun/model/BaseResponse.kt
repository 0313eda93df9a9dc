package com.wx.callshow.`fun`.model

/** An API answer: code 200 means success. */
data class BaseResponse<T>(val code: Int, val message: String?, val data: T)

/** One page of rows and the count of all rows. */
data class RowsBean<T>(val rows: List<T>?, val total: Int)
