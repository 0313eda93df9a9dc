/*
 * A delete confirmation dialog on WQBaseDialog with width scale 0.8 and no animations. Cancel only
 * closes it, while tv_delete calls DeleteListener.delete and then closes it.
 */
package app.ui.bill.main.record

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.dialog.WQBaseDialog

class DeleteDialog(activity: Activity) : WQBaseDialog(activity) {

    private var listener: DeleteListener? = null

    override fun getContentViewId(): Int {
        return 2131427400
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * Nothing? allows only null as a return value. It still overrides a nullable base return type
     * because Nothing? is a subtype of every nullable type.
     */
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                // The safe call skips the callback when no listener is set, and the dialog closes
                // either way.
                listener?.delete()
                dismiss()

            }
        })
    }

    fun getListener(): DeleteListener? {
        return listener
    }

    fun setListener(listener: DeleteListener) {
        this.listener = listener
    }

    interface DeleteListener {
        fun delete()
    }
}
