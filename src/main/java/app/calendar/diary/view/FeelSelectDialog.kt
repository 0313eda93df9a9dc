/*
 * Offers five fixed moods in a five-column grid built on SelectDialog. The chosen MoodInfo goes to
 * the listener from setListener, and without one the tap only closes the dialog.
 */
package app.calendar.diary.view

import android.app.Activity
import com.wx.callshow.`fun`.R

/** A grid of moods; a tap hands the mood to the listener and closes. */
class FeelSelectDialog(activity: Activity) : SelectDialog<MoodInfo>(activity, "选择心情", 5) {
    private var listener: Listener? = null

    /**
     * Each MoodInfo supplies its iconRes and name to the shared IconNameAdapter.
     */
    override val adapter = IconNameAdapter(
        listOf(
            MoodInfo(R.mipmap.ic_mood_happy, "幸福"),
            MoodInfo(R.mipmap.ic_mood_glad, "开心"),
            MoodInfo(R.mipmap.ic_mood_calm, "平静"),
            MoodInfo(R.mipmap.ic_mood_sad, "难过"),
            MoodInfo(R.mipmap.ic_mood_angry, "生气")
        ), { it.iconRes }, { it.name }
    )

    override fun onChosen(item: MoodInfo) {
        listener?.onSelect(item)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onSelect(bean: MoodInfo)
    }
}
