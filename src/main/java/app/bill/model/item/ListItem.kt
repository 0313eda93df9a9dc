package app.bill.model.item

import com.chad.library.adapter.base.entity.SectionEntity

/** A row of a sectioned list: checked rows are the section headers. */
interface ListItem : SectionEntity {
    var isChecked: Boolean

    override val isHeader: Boolean
        get() = isChecked
}
