/*
 * A result dialog for a setting attempt. A status of 0 shows the success image and text, and any
 * other value shows the failure message. Back presses and outside taps are disabled, so the OK
 * button is the only way to close it.
 */
package com.wx.callshow.`fun`.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.wx.callshow.`fun`.R

/**
 * 设置结果提示弹窗
 */
class WQSetTingShowDialog(val activity: Activity, val status:Int=0) : Dialog(activity, R.style.gun_dialog),
    View.OnClickListener {

    /**
     * Optional callback run before the dialog closes; set through setSureListener.
     */
    var mLinstener: Linstener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gun_set_showing)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
    }

    private fun initView() {
        if(status==0){
            findViewById<ImageView>(R.id.iv_step).setImageResource(R.mipmap.bg_xm_tips_a2)
            findViewById<TextView>(R.id.tv_status).text="尊享奇妙来电"
        }else{
            findViewById<ImageView>(R.id.iv_step).setImageResource(R.mipmap.bg_xm_tips_a1)
            findViewById<TextView>(R.id.tv_status).text="未开通相应权限，设置失败"
        }

        findViewById<TextView>(R.id.btn_ok).setOnClickListener(this)
    }

    /**
     * The listener, if present, runs first, and the dialog then dismisses even when no listener is
     * set.
     */
    override fun onClick(v: View?) {
        if (mLinstener != null) {
            mLinstener?.onClick()
        }
        dismiss()
    }

    interface Linstener {
        fun onClick()
    }

    fun setSureListener(linstener: Linstener?) {
        mLinstener = linstener
    }

}
