// Stand-in for the time picker library (not served): the built picker, shown as android.app.DatePickerDialog.
package app.picker.view.view

import android.app.DatePickerDialog
import android.content.Context
import app.picker.view.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView internal constructor(
    private val context: Context,
    private val listener: OnTimeSelectListener,
    private val date: Calendar,
    private val start: Calendar?,
    private val end: Calendar?
) {
    /** The dialog last shown. */
    var dialog: DatePickerDialog? = null
        private set

    fun show() {
        val picker = DatePickerDialog(context, { _, y, m, d ->
            val chosen = Calendar.getInstance().apply { clear(); set(y, m, d) }
            // The date passed on is always midnight of the chosen day, whereas the library's
            // wheels can also set the time.
            listener.onTimeSelect(chosen.time, null)
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        start?.let { picker.datePicker.minDate = it.timeInMillis }
        end?.let { picker.datePicker.maxDate = it.timeInMillis }
        dialog = picker
        picker.show()
    }
}
