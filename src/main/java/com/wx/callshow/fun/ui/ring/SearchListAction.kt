package com.wx.callshow.`fun`.ui.ring

/** What the list button listeners act on: the ring tab. */
internal class SearchListAction(val fragment: NewRingFragment)
