package com.wx.callshow.`fun`.dialog

import android.app.Activity
import android.widget.TextView
import com.wx.callshow.`fun`.R

/**
 * 权限提示弹窗: the storage permission was refused, so the ring cannot be set.
 */
class PermissionWarningDialog(activity: Activity) : WQBaseDialog(activity) {

    override fun getContentViewId(): Int = R.layout.dialog_permission_warning

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): Int? = null

    override fun setExitAnim(): Int? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_permission_ok).setOnClickListener { dismiss() }
    }
}
