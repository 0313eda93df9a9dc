/*
 * Binds ring rows for search and, through the layouts its subclasses pass in, the home lists. Each
 * row shows the title and singer, and a play icon flipped by playing. Its play and set buttons
 * report to one optional listener.
 */
package com.wx.callshow.`fun`.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.model.ColumnListBean

/** Rings with a play button and a set button (search results; the base of the home lists). */
open class WQNewSearchAdapter(layoutResId: Int = R.layout.item_new_search) :
    BaseQuickAdapter<ColumnListBean.Data, BaseViewHolder>(layoutResId) {

    interface Linstener {
        fun onPlay(position: Int, bean: ColumnListBean.Data)
        fun onSet(bean: ColumnListBean.Data)
    }

    /**
     * The listener also decides whether the buttons show, so set it before rows are bound, or
     * rebind after setting it.
     */
    private var mLinstener: Linstener? = null

    fun setButtonListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: ColumnListBean.Data) {
        holder.setText(R.id.tv_ring_title, item.title)
        holder.setText(R.id.tv_ring_singer, item.singer)
        // To switch the icon, change item.playing and notify that position.
        holder.setImageResource(R.id.iv_ring_play, if (item.playing) R.mipmap.ic_ring_pause else R.mipmap.ic_ring_play)
        // Without a listener (a column's rings) the play and set buttons are left out.
        val buttons = if (mLinstener == null) android.view.View.GONE else android.view.View.VISIBLE
        holder.getView<ImageView>(R.id.iv_ring_play).visibility = buttons
        holder.getView<android.view.View>(R.id.tv_ring_set).visibility = buttons
        holder.getView<ImageView>(R.id.iv_ring_play).setOnClickListener {
            // The position is read at click time, so it follows moves since binding; it is
            // RecyclerView.NO_POSITION if the row is gone.
            mLinstener?.onPlay(holder.bindingAdapterPosition, item)
        }
        holder.getView<android.view.View>(R.id.tv_ring_set).setOnClickListener {
            mLinstener?.onSet(item)
        }
    }
}
