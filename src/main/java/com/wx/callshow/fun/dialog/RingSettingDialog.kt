/*
 * Shows a sheet titled with the ring's title, with ringtone, 彩铃 and cancel actions. The two set
 * actions call the listener first, then dismiss. Cancel only dismisses.
 */
package com.wx.callshow.`fun`.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.model.ColumnListBean

/**
 * 设置铃声弹窗: set [bean] as the ringtone or as 彩铃; each choice closes the dialog.
 */
class RingSettingDialog(activity: Activity, private val bean: ColumnListBean.Data) : WQBaseDialog(activity) {

    interface Linstener {
        fun onSetRing()
        fun onSetCl()
    }

    private var mLinstener: Linstener? = null

    fun setButtonListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun getContentViewId(): Int = R.layout.dialog_ring_setting

    /**
     * The dialog takes the full screen width, and with the gravity from init it sits as a bar
     * along the bottom.
     */
    override fun setWidthScale(): Float = 1f

    override fun setEnterAnim(): Int? = null

    override fun setExitAnim(): Int? = null

    override fun init() {
        // init runs inside WQBaseDialog.onCreate after the width is set, so the gravity applies
        // before the first show.
        window?.setGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tv_setting_title).text = bean.title
        findViewById<TextView>(R.id.tv_set_ring).setOnClickListener {
            // A null listener still lets the button close the dialog.
            mLinstener?.onSetRing()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_set_cl).setOnClickListener {
            mLinstener?.onSetCl()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_setting_cancel).setOnClickListener { dismiss() }
    }
}
