// Stand-in for BaseRecyclerViewAdapterHelper 3 (not served): its section adapter, header rows from sectionHeadResId.
package com.chad.library.adapter.base

import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseSectionQuickAdapter<T : SectionEntity, VH : BaseViewHolder>(
    private val sectionHeadResId: Int,
    layoutResId: Int,
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(layoutResId, data) {

    protected abstract fun convertHeader(helper: VH, item: T)

    /**
     * Treats the position as the list index; BRVAH first offsets it past header views.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position).isHeader) SECTION_HEADER else 0

    override fun layoutFor(viewType: Int): Int = if (viewType == SECTION_HEADER) sectionHeadResId else super.layoutFor(viewType)

    override fun bind(holder: VH, item: T) = if (item.isHeader) convertHeader(holder, item) else convert(holder, item)

    companion object {
        const val SECTION_HEADER = 0x10000444
    }
}
