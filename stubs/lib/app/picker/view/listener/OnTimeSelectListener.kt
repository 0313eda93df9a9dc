// Stand-in for the time picker library (not served): the chosen date's listener.
package app.picker.view.listener

import android.view.View
import java.util.Date

interface OnTimeSelectListener {
    fun onTimeSelect(date: Date?, v: View?)
}
