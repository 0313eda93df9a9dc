/*
 * A dialog pinned to the bottom of the screen that offers close, edit and delete icons. onCreate
 * sets the content, lets a back press or an outside touch cancel the dialog, and stretches the
 * window to full width with wrapped height. It then wires the icons: edit and delete report to the
 * ActionListener, if one is set, and then dismiss. The click handlers read the listener field when
 * a tap happens, so setActionListener works before or after show.
 */
package app.calendar.diary.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.wx.callshow.`fun`.R

class ImageActionDialog(activity: Activity) : Dialog(activity, 2131755531) {
    interface ActionListener {
        fun onEdit()
        fun onDelete()
    }

    /**
     * Nullable, so passing null to setActionListener makes edit and delete act as plain close
     * buttons.
     */
    private var listener: ActionListener? = null

    fun setActionListener(listener: ActionListener?) {
        this.listener = listener
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427402)

        setCanceledOnTouchOutside(true)
        setCancelable(true)

        // anchored at the bottom, full width
        // Changes go straight into the live window attributes object, so they take effect without
        // a setAttributes call; getWindow() is non-null once onCreate runs.
        val lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        setupClickListeners()
    }

    /**
     * The content view must already be set, because findViewById searches it for the icons.
     * onCreate calls this only after setContentView and the window setup.
     */
    fun setupClickListeners() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        findViewById<ImageView>(R.id.iv_edit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener!!.onEdit()
                }
                dismiss()
            }
        })

        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener!!.onDelete()
                }
                dismiss()
            }
        })
    }

}
