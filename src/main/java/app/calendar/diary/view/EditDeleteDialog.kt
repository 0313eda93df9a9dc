/*
 * A confirmation dialog on WQBaseDialog with width scale 0.8 and no enter or exit animation.
 * Cancel only closes it, while tv_out calls the OutClickListener first, if one is set, and then
 * closes it.
 */
package app.calendar.diary.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.dialog.WQBaseDialog

class EditDeleteDialog(activity: Activity) : WQBaseDialog(activity) {
    /**
     * Null until setListener is called; while it stays null, tv_out behaves like cancel.
     */
    private var listener: OutClickListener? = null

    override fun getContentViewId(): Int {
        return 2131427403
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Int? {
        return null
    }

    override fun setExitAnim(): Int? {
        return null
    }

    /**
     * The listener runs before dismiss, so its work starts while the dialog is still showing.
     */
    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_out).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener!!.onOutClick()
                }
                dismiss()
            }
        })
    }

    fun getListener(): OutClickListener? {
        return listener
    }

    fun setListener(listener: OutClickListener) {
        this.listener = listener
    }

    interface OutClickListener {
        fun onOutClick()
    }
}
