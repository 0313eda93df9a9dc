package app.calendar.diary.view

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.dialog.WQBaseDialog

/** A grid of diary images (WeatherIconAdapter); a tap hands the image to the listener and closes. */
class ImageSelectDialog(activity: Activity) : WQBaseDialog(activity) {
    private var listener: Listener? = null

    override fun getContentViewId(): Int = R.layout.dialog_select

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): Int? = null

    override fun setExitAnim(): Int? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "选择图片"
        val adapter = WeatherIconAdapter()
        adapter.setNewInstance(
            mutableListOf(WeatherIcon(R.mipmap.ic_wt1), WeatherIcon(R.mipmap.ic_wt2), WeatherIcon(R.mipmap.ic_wt3), WeatherIcon(R.mipmap.ic_wt4))
        )
        adapter.setOnItemClickListener { _, _, position ->
            listener?.onSelect(adapter.getItem(position))
            dismiss()
        }
        val grid = findViewById<RecyclerView>(R.id.rv_select)
        grid.layoutManager = GridLayoutManager(context, 2)
        grid.adapter = adapter
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onSelect(bean: WeatherIcon)
    }
}
