package com.wx.callshow.`fun`.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle

/**
 * Base of the app's small dialogs: content view [getContentViewId], width = screen width × [setWidthScale],
 * the enter/exit animations when given, then [init].
 */
abstract class WQBaseDialog(val activity: Activity) : Dialog(activity) {

    abstract fun getContentViewId(): Int

    abstract fun setWidthScale(): Float

    /** Window animation styles (enter on show, exit on dismiss), or null for none. */
    abstract fun setEnterAnim(): Int?

    abstract fun setExitAnim(): Int?

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.let { window ->
            val params = window.attributes
            params.width = (activity.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            window.attributes = params
            setEnterAnim()?.let { window.setWindowAnimations(it) }
        }
        init()
    }

    override fun dismiss() {
        setExitAnim()?.let { window?.setWindowAnimations(it) }
        super.dismiss()
    }
}
