package com.wx.callshow.`fun`.ui.ring

import com.wx.callshow.`fun`.download.RingUtils

/** Once the ring of RingFragment is downloaded, goes on to set it as the ringtone. */
class DownloadVideoListener(private val fragment: RingFragment) : RingUtils.Callback {
    override fun onResult() {
        fragment.toRing()
    }
}
