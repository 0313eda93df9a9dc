package com.wx.callshow.`fun`.model

/** The app API's answer to an [UpdateRequest]. */
data class UpdateBean(val version: String, val url: String?, val content: String?)
