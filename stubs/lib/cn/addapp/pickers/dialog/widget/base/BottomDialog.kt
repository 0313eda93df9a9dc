// Stand-in for the AddApp pickers library (not served): the dialog that hosts a picker added to it.
package cn.addapp.pickers.dialog.widget.base

import android.app.Activity
import cn.addapp.pickers.picker.DatePicker

class BottomDialog(val activity: Activity) {

    internal var picker: DatePicker? = null

    /** Shows the picker that was added to this dialog. */
    fun show() {
        picker?.show()
    }
}
