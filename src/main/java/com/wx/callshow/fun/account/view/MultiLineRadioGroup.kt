package com.wx.callshow.`fun`.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

/**
 * A radio group whose buttons may sit in several rows (nested layouts): one button checked at a time across all
 * rows; [mCheckedId] is the checked button's id, -1 for none.
 */
class MultiLineRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var mCheckedId = -1
    private var listener: OnCheckedChangeListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        hook(this)
    }

    private fun hook(view: View) {
        if (view is RadioButton) {
            view.setOnCheckedChangeListener { button, isChecked -> if (isChecked) check(button as RadioButton) }
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) hook(view.getChildAt(i))
        }
    }

    private fun check(button: RadioButton) {
        if (mCheckedId != -1 && mCheckedId != button.id) findViewById<RadioButton>(mCheckedId)?.isChecked = false
        mCheckedId = button.id
        listener?.onCheckedChanged(this, button.id)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.listener = listener
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int)
    }
}
