// Stand-in for the time picker library (not served): builds the date picker; the listener gets the chosen date.
package app.picker.view.builder

import android.content.Context
import app.picker.view.listener.OnTimeSelectListener
import app.picker.view.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context?, private val listener: OnTimeSelectListener) {

    private var date: Calendar = Calendar.getInstance()
    private var start: Calendar? = null
    private var end: Calendar? = null

    fun setDate(date: Calendar) = apply { this.date = date }
    fun setRangeDate(start: Calendar, end: Calendar) = apply { this.start = start; this.end = end }
    fun build() = TimePickerView(context!!, listener, date, start, end)

    // Appearance of the wheel picker; the platform dialog keeps its own.
    fun setType(type: BooleanArray) = this
    fun setCancelText(text: String) = this
    fun setSubmitText(text: String) = this
    fun setSubmitColor(color: Int) = this
    fun setContentTextSize(size: Int) = this
    fun setTitleText(text: String) = this
    fun setOutSideCancelable(cancelable: Boolean) = this
    fun isCyclic(cyclic: Boolean) = this
    fun setDividerColor(color: Int) = this
    fun setTextColorOut(color: Int) = this
    fun setTextColorCenter(color: Int) = this
    fun setBgColor(color: Int) = this
    fun setTitleColor(color: Int) = this
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) = this
    fun isCenterLabel(center: Boolean) = this
    fun isDialog(dialog: Boolean) = this
}
