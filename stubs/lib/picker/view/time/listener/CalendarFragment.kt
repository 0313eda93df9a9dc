// Stand-in for the date dialog library (not served): the chosen date's listener.
package picker.view.time.listener

import android.view.View
import java.util.Date

fun interface CalendarFragment {
    fun onTimeSelect(date: Date, v: View?)
}
