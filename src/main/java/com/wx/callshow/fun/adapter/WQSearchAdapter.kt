package com.wx.callshow.`fun`.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.model.ColumnListBean

/** The search results of RingFragment: a tap on a row plays it (its name scrolls while it plays); its set button hands the ring's id on. */
class WQSearchAdapter : BaseQuickAdapter<ColumnListBean.Data, BaseViewHolder>(R.layout.item_search) {

    interface setOnclickListener {
        fun clickSet(ringId: String)
    }

    private var mListener: setOnclickListener? = null

    fun setSetListener(listener: setOnclickListener?) {
        mListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: ColumnListBean.Data) {
        holder.setText(R.id.tvMusicName, item.title)
        holder.getView<View>(R.id.tvMusicName).isSelected = item.playing
        holder.setImageResource(R.id.play, if (item.playing) R.mipmap.ic_ring_pause else R.mipmap.ic_ring_play)
        holder.getView<View>(R.id.tv_search_set).setOnClickListener {
            mListener?.clickSet(item.id)
        }
    }
}
