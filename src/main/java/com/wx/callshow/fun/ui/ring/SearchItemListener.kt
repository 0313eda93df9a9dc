/*
 * Handles play and set taps from the search-results adapter for the fragment reached through
 * SearchListAction. A tap on the search row that is already playing pauses it and clears every
 * search row's playing flag. Any other tap sets type to 1, plays that row's audio, marks only rows
 * sharing its id as playing, and clears the flags in the hot and new ring lists. mSearchPosition
 * then records the tapped position for the next comparison.
 */
package com.wx.callshow.`fun`.ui.ring

import com.wx.callshow.`fun`.adapter.WQNewSearchAdapter
import com.wx.callshow.`fun`.model.ColumnListBean

internal class SearchItemListener(private val outer: SearchListAction) : WQNewSearchAdapter.Linstener {

    override fun onPlay(position: Int, bean: ColumnListBean.Data) {
        //这个部分要是正在播放 点击这个部分的item 停止播放
        if (outer.fragment.isPlaying() && outer.fragment.mSearchPosition == position) {
            outer.fragment.pause()
            for (data in outer.fragment.searchList!!) {
                data.playing = false
            }
            outer.fragment.newSearchAdapter?.notifyDataSetChanged()
        } else {
            // 1: search list playback
            outer.fragment.type = 1
            outer.fragment.play(outer.fragment.searchList[position].audiourl)
            for (data in outer.fragment.searchList!!) {
                // The match is by id rather than index, so every row with that id is marked as
                // playing.
                data.playing = data.id == outer.fragment.searchList[position].id
            }
            outer.fragment.newSearchAdapter?.notifyDataSetChanged()

            //#region 把剩余的都还原
            for (data in outer.fragment.ringHotList!!) {
                data.playing = false
            }
            outer.fragment.hotRingAdapter?.notifyDataSetChanged()

            for (data in outer.fragment.ringNewList!!) {
                data.playing = false
            }
            outer.fragment.ringListAdapter?.notifyDataSetChanged()
            //#endregion

        }
        outer.fragment.mSearchPosition = position
    }

    override fun onSet(bean: ColumnListBean.Data) {
        outer.fragment.toSettingCLorRing(bean)
    }
}
