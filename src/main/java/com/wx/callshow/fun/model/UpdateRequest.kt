package com.wx.callshow.`fun`.model

/** Asks the app API whether a version newer than [version] exists. */
data class UpdateRequest(val version: String)
