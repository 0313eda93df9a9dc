// Stand-in for BaseRecyclerViewAdapterHelper 3 (not served): an item of a section adapter.
package com.chad.library.adapter.base.entity

interface SectionEntity {
    val isHeader: Boolean
}
