/*
 * Fixes the order in which fragments start: the layout is inflated, then initView and initData run
 * once the view exists, so both can find views in it.
 */
package com.wx.callshow.`fun`.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Inflates [setLayoutResId]; once the view exists, runs initView and initData. */
abstract class BaseFragment : Fragment() {

    abstract fun setLayoutResId(): Int

    open fun initView() {}

    open fun initData() {}

    /**
     * The view is not attached here, because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
