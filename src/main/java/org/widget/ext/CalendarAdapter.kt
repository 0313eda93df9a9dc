package org.widget.ext

import android.view.View
import androidx.core.content.ContextCompat

object CalendarAdapter {

    /** Sets the view's background to the colour resource [colorRes]. */
    fun setBackgroundColor(view: View, colorRes: Int) {
        view.setBackgroundColor(ContextCompat.getColor(view.context, colorRes))
    }
}
