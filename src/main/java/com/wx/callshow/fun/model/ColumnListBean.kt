package com.wx.callshow.`fun`.model

/** A list of rings; data is null when there is none. */
data class ColumnListBean(val code: Int, val message: String?, val data: List<Data>?) {

    data class Data(
        val id: String,
        val title: String?,
        val singer: String?,
        val audiourl: String,
        /** Shown as playing in the lists; set by the app only. */
        var playing: Boolean = false
    )
}
