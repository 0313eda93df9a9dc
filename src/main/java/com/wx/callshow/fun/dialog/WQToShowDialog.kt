/*
 * A two-button dialog in which only tv_top_qx notifies the listener set through setSureListener.
 * tv_bottom_set only closes the dialog. Back presses and outside taps also close it, without
 * calling the listener.
 */
package com.wx.callshow.`fun`.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.wx.callshow.`fun`.R

/**
 * 带确认与取消按钮的弹窗
 */
class WQToShowDialog(val activity: Activity) : Dialog(activity, R.style.gun_dialog),
    View.OnClickListener {
    var mLinstener: Linstener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gun_to_showing)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_top_qx).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_bottom_set).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Clicks on any other view, or a null view, do nothing and leave the dialog open.
        when (v?.id) {
            R.id.tv_bottom_set -> {
                dismiss()
            }
            R.id.tv_top_qx -> {
                mLinstener?.onClick()
                dismiss()
            }
        }
    }

    interface Linstener {
        fun onClick()
    }

    fun setSureListener(linstener: Linstener?) {
        mLinstener = linstener
    }

}
