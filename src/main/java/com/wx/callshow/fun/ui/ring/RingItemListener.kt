/*
 * Plays or pauses a home-list ring when its button is tapped and passes set taps to the fragment;
 * the fragment's type and per-list positions record which list and row is playing.
 */
package com.wx.callshow.`fun`.ui.ring

import com.wx.callshow.`fun`.adapter.WQNewSearchAdapter
import com.wx.callshow.`fun`.model.ColumnListBean

/**
 * The play and set buttons of the home lists, as [SearchItemListener] handles the search results:
 * [listType] 0 = the new list, 2 = the hot list.
 */
internal class RingItemListener(private val outer: SearchListAction, private val listType: Int) : WQNewSearchAdapter.Linstener {

    override fun onPlay(position: Int, bean: ColumnListBean.Data) {
        val fragment = outer.fragment
        val list = if (listType == 0) fragment.ringNewList else fragment.ringHotList
        val playingPosition = if (listType == 0) fragment.mNewPosition else fragment.mHotPosition
        // A second tap on the row already playing from this list pauses it. Any other tap plays
        // the row and first clears the playing flag in all three lists, so only one row is marked.
        if (fragment.isPlaying() && fragment.type == listType && playingPosition == position) {
            fragment.pause()
            list[position].playing = false
        } else {
            fragment.type = listType
            fragment.play(list[position].audiourl)
            for (data in fragment.ringNewList + fragment.ringHotList + fragment.searchList) {
                data.playing = false
            }
            list[position].playing = true
        }
        if (listType == 0) fragment.mNewPosition = position else fragment.mHotPosition = position
        // All three adapters redraw, since the flag may have changed in any of the lists.
        fragment.ringListAdapter?.notifyDataSetChanged()
        fragment.hotRingAdapter?.notifyDataSetChanged()
        fragment.newSearchAdapter?.notifyDataSetChanged()
    }

    override fun onSet(bean: ColumnListBean.Data) {
        outer.fragment.toSettingCLorRing(bean)
    }
}
