/*
 * Binds each column to one row of item_column_sub and shows only its name.
 */
package com.wx.callshow.`fun`.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.model.ColumnSutBean

/** Ring columns by name. */
class WQColumnSubAdapter : BaseQuickAdapter<ColumnSutBean.Data.Col, BaseViewHolder>(R.layout.item_column_sub) {

    override fun convert(holder: BaseViewHolder, item: ColumnSutBean.Data.Col) {
        holder.setText(R.id.tv_column_name, item.name)
    }
}
