package com.wx.callshow.`fun`.adapter

import com.wx.callshow.`fun`.R

/** The new rings of the home list (and a column's rings), with the play and set buttons of [WQNewSearchAdapter]. */
class WQRingListAdapter : WQNewSearchAdapter(R.layout.item_ring_list)
