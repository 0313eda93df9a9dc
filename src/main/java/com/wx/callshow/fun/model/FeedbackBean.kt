package com.wx.callshow.`fun`.model

/** A feedback sent to the app API. */
data class FeedbackBean(val content: String)
