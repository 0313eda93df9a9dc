package com.wx.callshow.`fun`.adapter

import com.wx.callshow.`fun`.R

/** The hot rings of the home grid, with the play and set buttons of [WQNewSearchAdapter]. */
class WQHotRingAdapter : WQNewSearchAdapter(R.layout.item_hot_ring)
