package com.wx.callshow.`fun`.ui.ring

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.adapter.WQSearchAdapter
import com.wx.callshow.`fun`.model.ColumnListBean

/**
 * Plays the picked search result, or pauses it when it is the one playing; the other rows stop
 * showing as playing, and the picked row's play button ([playId]) and name ([nameId]) show its state.
 */
internal fun RingFragment.ringFragmentPlayPick(
    position: Int,
    recyclerView: RecyclerView,
    playId: Int,
    nameId: Int,
    adapter: WQSearchAdapter,
    list: MutableList<ColumnListBean.Data>
) {
    val picked = list[position]
    if (isPlaying() && type == 1 && mSearchPosition == position) {
        pause()
        picked.playing = false
    } else {
        type = 1
        play(picked.audiourl)
        for (data in list) {
            data.playing = data === picked
        }
        if (mSearchPosition in list.indices && mSearchPosition != position) adapter.notifyItemChanged(mSearchPosition)
    }
    mSearchPosition = position
    recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.let { row ->
        row.findViewById<ImageView>(playId).setImageResource(if (picked.playing) R.mipmap.ic_ring_pause else R.mipmap.ic_ring_play)
        row.findViewById<TextView>(nameId).isSelected = picked.playing
    } ?: adapter.notifyItemChanged(position)
}

/** The search result with this id becomes the ring to set, and the set-ring flow starts (storage permission first). */
internal fun RingFragment.ringFragmentParseSetting(id: String) {
    mAudioBean = searchList.firstOrNull { it.id == id } ?: return
    checkAndRequestPermission()
}
