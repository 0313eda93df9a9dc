package app.continuation.util

/** The adapter base of the adapter library, under the names this package uses. */
typealias BaseQuickAdapter<T, VH> = com.chad.library.adapter.base.BaseQuickAdapter<T, VH>

typealias BaseSimpleAdapter<T, VH> = com.chad.library.adapter.base.BaseQuickAdapter<T, VH>
