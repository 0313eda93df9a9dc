// Stand-in for the keyboard-visibility helper (not served): watches the window's visible frame for the soft keyboard.
package lib.keyboard.visibility.visibility.visibility.lib

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

object RefreshDisplay {

    /** The keyboard counts as open while it hides more than a quarter of the content; [listener] hears each change. */
    fun refreshDisplay(activity: Activity, notifyNow: Boolean, listener: KeyboardVisibilityListener) {
        val root: View = (activity.findViewById<ViewGroup>(android.R.id.content)).rootView
        var open: Boolean? = null
        val check = {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            val isOpen = root.height > 0 && root.height - frame.bottom > root.height / 4
            if (open != isOpen && (open != null || notifyNow)) listener.onVisibilityChanged(isOpen)
            open = isOpen
        }
        root.viewTreeObserver.addOnGlobalLayoutListener { check() }
    }
}
