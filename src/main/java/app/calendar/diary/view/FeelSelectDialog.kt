package app.calendar.diary.view

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.continuation.util.BaseSimpleAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.dialog.WQBaseDialog

/** A grid of moods; a tap hands the mood to the listener and closes. */
class FeelSelectDialog(activity: Activity) : WQBaseDialog(activity) {
    private var listener: Listener? = null

    override fun getContentViewId(): Int = R.layout.dialog_select

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): Int? = null

    override fun setExitAnim(): Int? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "选择心情"
        val adapter = object : BaseSimpleAdapter<MoodInfo, BaseViewHolder>(R.layout.item_select) {
            override fun convert(holder: BaseViewHolder, item: MoodInfo) {
                holder.setImageResource(R.id.iv_icon, item.iconRes)
                holder.setText(R.id.tv_name, item.name)
            }
        }
        adapter.setNewInstance(
            mutableListOf(
                MoodInfo(R.mipmap.ic_mood_happy, "幸福"),
                MoodInfo(R.mipmap.ic_mood_glad, "开心"),
                MoodInfo(R.mipmap.ic_mood_calm, "平静"),
                MoodInfo(R.mipmap.ic_mood_sad, "难过"),
                MoodInfo(R.mipmap.ic_mood_angry, "生气")
            )
        )
        adapter.setOnItemClickListener { _, _, position ->
            listener?.onSelect(adapter.getItem(position))
            dismiss()
        }
        val grid = findViewById<RecyclerView>(R.id.rv_select)
        grid.layoutManager = GridLayoutManager(context, 5)
        grid.adapter = adapter
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onSelect(bean: MoodInfo)
    }
}
