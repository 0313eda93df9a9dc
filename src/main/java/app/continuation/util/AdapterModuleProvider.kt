package app.continuation.util

import app.continuation.util.module.AdapterExtensionModule
import app.continuation.util.module.AdapterFeatureModule
import app.continuation.util.module.AdapterModule

/**
 * Creates the optional modules that can be attached to a [BaseQuickAdapter].
 */
interface AdapterModuleProvider {

    /**
     * Default implementations; an adapter may override any of these to supply its own module
     * subclass.
     */
    fun addModule(baseQuickAdapter: BaseQuickAdapter<*, *>): AdapterModule {
        return AdapterModule(baseQuickAdapter)
    }

    /**
     * Each call builds a new module bound to the given adapter, so calling twice yields two
     * separate instances.
     */
    fun addFeatureModule(baseQuickAdapter: BaseQuickAdapter<*, *>): AdapterFeatureModule {
        return AdapterFeatureModule(baseQuickAdapter)
    }

    fun addExtensionModule(baseQuickAdapter: BaseQuickAdapter<*, *>): AdapterExtensionModule {
        return AdapterExtensionModule(baseQuickAdapter)
    }
}
