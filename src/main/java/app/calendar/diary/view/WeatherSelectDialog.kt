package app.calendar.diary.view

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.continuation.util.BaseSimpleAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.dialog.WQBaseDialog

/** A grid of weathers; a tap hands the weather to the listener and closes. */
class WeatherSelectDialog(activity: Activity) : WQBaseDialog(activity) {
    private var listener: Listener? = null

    override fun getContentViewId(): Int = R.layout.dialog_select

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): Int? = null

    override fun setExitAnim(): Int? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "选择天气"
        val adapter = object : BaseSimpleAdapter<WeatherInfo, BaseViewHolder>(R.layout.item_select) {
            override fun convert(holder: BaseViewHolder, item: WeatherInfo) {
                holder.setImageResource(R.id.iv_icon, item.icon)
                holder.setText(R.id.tv_name, item.name)
            }
        }
        adapter.setNewInstance(
            mutableListOf(
                WeatherInfo(R.mipmap.ic_weather_sun, "晴天"),
                WeatherInfo(R.mipmap.ic_weather_cloud, "多云"),
                WeatherInfo(R.mipmap.ic_weather_overcast, "阴天"),
                WeatherInfo(R.mipmap.ic_weather_rain, "下雨"),
                WeatherInfo(R.mipmap.ic_weather_snow, "下雪")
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
        fun onSelect(bean: WeatherInfo)
    }
}
