/*
 * Default interface methods build the load-more, up-fetch and drag modules, each wrapping the
 * adapter passed in, and implementers may override any of them.
 */
package app.continuation.util

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.BaseUpFetchModule

/**
 * Creates the optional modules that can be attached to a [BaseQuickAdapter].
 */
interface AdapterModuleProvider {

    /**
     * Each call constructs a new module and nothing is cached, so calling twice for one adapter
     * yields two separate modules.
     */
    fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(baseQuickAdapter)
    }

    fun addUpFetchModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseUpFetchModule {
        return BaseUpFetchModule(baseQuickAdapter)
    }

    fun addDraggableModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseDraggableModule {
        return BaseDraggableModule(baseQuickAdapter)
    }
}
