// Stand-in for the date dialog library (not served): builds a day picker over android.app.DatePickerDialog.
package picker.view.time.builder

import android.app.DatePickerDialog
import android.content.Context
import picker.view.time.listener.CalendarFragment
import java.util.Calendar

class DateDialogBuilder(private val context: Context, private val listener: CalendarFragment) {

    private var date: Calendar = Calendar.getInstance()
    private var start: Calendar? = null
    private var end: Calendar? = null

    fun setDate(date: Calendar) { this.date = date }
    fun setRangeDate(start: Calendar, end: Calendar) { this.start = start; this.end = end }

    fun build(): DatePickerDialog {
        val picker = DatePickerDialog(context, { _, y, m, d ->
            listener.onTimeSelect(Calendar.getInstance().apply { clear(); set(y, m, d) }.time, null)
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        start?.let { picker.datePicker.minDate = it.timeInMillis }
        end?.let { picker.datePicker.maxDate = it.timeInMillis }
        return picker
    }

    // Appearance of the wheel picker; the platform dialog keeps its own.
    fun setType(year: Boolean, month: Boolean, day: Boolean, hours: Boolean, minutes: Boolean, seconds: Boolean) {}
    fun setCancelText(text: String) {}
    fun setSubmitText(text: String) {}
    fun setButtonTextSize(size: Int) {}
    fun setContentTextSize(size: Int) {}
    fun setTitleText(text: String) {}
    fun setShowLunar(show: Boolean) {}
    fun setShowHoliday(show: Boolean) {}
    fun setTitleBgColor(color: Int) {}
    fun setCancelColor(color: Int) {}
    fun setTitleColor(color: Int) {}
    fun setSubmitColor(color: Int) {}
    fun setContentTextColor(color: Int) {}
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) {}
    fun setCenterLabel(center: Boolean) {}
    fun setCyclic(cyclic: Boolean) {}
}
