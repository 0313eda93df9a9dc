// Stand-in for the AddApp pickers library (not served): a year-month-day picker over android.app.DatePickerDialog.
package cn.addapp.pickers.picker

import android.app.Activity
import android.app.DatePickerDialog
import cn.addapp.pickers.dialog.widget.base.BottomDialog
import cn.addapp.pickers.listeners.OnDatePickListener
import java.util.Calendar

class DatePicker(private val activity: Activity) {

    private var start: Calendar? = null
    private var end: Calendar? = null
    private var year = 0
    private var month = 0
    private var day = 0
    private var listener: OnDatePickListener? = null

    /** The dialog last shown, for callers that need to reach it. */
    var dialog: DatePickerDialog? = null
        private set

    private fun day(year: Int, month: Int, day: Int) = Calendar.getInstance().apply { clear(); set(year, month - 1, day) }

    fun setDateRangeStart(year: Int, month: Int, day: Int) { start = day(year, month, day) }
    fun setDateRangeEnd(year: Int, month: Int, day: Int) { end = day(year, month, day) }
    fun setSelectedItem(year: Int, month: Int, day: Int) { this.year = year; this.month = month; this.day = day }
    fun setOnDatePickListener(listener: OnDatePickListener) { this.listener = listener }
    fun addView(dialog: BottomDialog) { dialog.picker = this }

    // Appearance of the wheel picker; the platform dialog keeps its own.
    fun setWeightEnable(enable: Boolean) {}
    fun setNormalTextColor(color: Int) {}
    fun setLabel(year: String, month: String, day: String) {}
    fun setTitleTextSize(size: Int) {}
    fun setTitleTextColor(color: Int) {}
    fun setCancelTextColor(color: Int) {}
    fun setLabelTextColor(color: Int) {}
    fun setTextColor(color: Int) {}
    fun setSubmitTextColor(color: Int) {}
    fun setCycleDisable(disable: Boolean) {}
    fun setTopLineVisible(visible: Boolean) {}
    fun setTopHeight(height: Int) {}
    fun setTextSize(size: Int) {}

    internal fun show() {
        val picker = DatePickerDialog(activity, { _, y, m, d ->
            listener?.onDatePicked(y.toString(), String.format("%02d", m + 1), String.format("%02d", d))
        }, year, month - 1, day)
        start?.let { picker.datePicker.minDate = it.timeInMillis }
        end?.let { picker.datePicker.maxDate = it.timeInMillis }
        dialog = picker
        picker.show()
    }
}
