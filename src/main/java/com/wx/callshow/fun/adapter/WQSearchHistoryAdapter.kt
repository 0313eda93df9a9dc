/*
 * Lists saved search words one per row. It reports the word whose delete icon was tapped to the
 * listener from setDeleteListener. The adapter itself removes nothing from its list.
 */
package com.wx.callshow.`fun`.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.callshow.`fun`.R

/** The search history words, each with a delete button. */
class WQSearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history) {

    interface Linstener {
        fun onClick(name: String)
    }

    private var mLinstener: Linstener? = null

    fun setDeleteListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_history, item)
        holder.getView<View>(R.id.iv_history_delete).setOnClickListener {
            // The word is captured at bind time, so the listener gets the row's text, not a
            // position.
            mLinstener?.onClick(item)
        }
    }
}
