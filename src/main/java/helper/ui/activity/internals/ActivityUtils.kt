package helper.ui.activity.internals

import android.app.Activity
import android.content.Intent

object ActivityUtils {

    /** Starts the activity of the given class. */
    fun start(activity: Activity, clazz: Class<out Activity>) {
        activity.startActivity(Intent(activity, clazz))
    }
}
