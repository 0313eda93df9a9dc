package app.continuation.util.module

typealias AdapterModule = com.chad.library.adapter.base.module.BaseLoadMoreModule

typealias AdapterFeatureModule = com.chad.library.adapter.base.module.BaseUpFetchModule

typealias AdapterExtensionModule = com.chad.library.adapter.base.module.BaseDraggableModule
