// Stand-in for BaseRecyclerViewAdapterHelper 3 (not served): the optional modules an adapter can be given.
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.BaseQuickAdapter

open class BaseLoadMoreModule(val baseQuickAdapter: BaseQuickAdapter<*, *>)

open class BaseUpFetchModule(val baseQuickAdapter: BaseQuickAdapter<*, *>)

open class BaseDraggableModule(val baseQuickAdapter: BaseQuickAdapter<*, *>)
