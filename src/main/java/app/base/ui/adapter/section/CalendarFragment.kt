package app.base.ui.adapter.section

import app.bill.model.item.ListItem
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The section adapter: header rows are bound by [bindDetails], the others by convert. */
abstract class CalendarFragment<T : ListItem, VH : BaseViewHolder>(sectionHeadResId: Int, layoutResId: Int, data: MutableList<T>?) :
    BaseSectionQuickAdapter<T, VH>(sectionHeadResId, layoutResId, data) {

    protected abstract fun bindDetails(helper: VH, item: T)

    override fun convertHeader(helper: VH, item: T) = bindDetails(helper, item)
}
