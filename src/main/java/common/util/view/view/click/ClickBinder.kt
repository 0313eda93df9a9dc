package common.util.view.view.click

import android.view.View

/** Binds a click listener to a view. */
object ClickBinder {
    fun bind(view: View, listener: View.OnClickListener) {
        view.setOnClickListener(listener)
    }
}
