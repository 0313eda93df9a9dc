/*
 * Offers five fixed weathers in a five-column grid built on SelectDialog. The chosen WeatherInfo
 * goes to the listener from setListener, and without one the tap only closes the dialog.
 */
package app.calendar.diary.view

import android.app.Activity
import com.wx.callshow.`fun`.R

/** A grid of weathers; a tap hands the weather to the listener and closes. */
class WeatherSelectDialog(activity: Activity) : SelectDialog<WeatherInfo>(activity, "选择天气", 5) {
    private var listener: Listener? = null

    /**
     * Each WeatherInfo supplies its icon and name to the shared IconNameAdapter.
     */
    override val adapter = IconNameAdapter(
        listOf(
            WeatherInfo(R.mipmap.ic_weather_sun, "晴天"),
            WeatherInfo(R.mipmap.ic_weather_cloud, "多云"),
            WeatherInfo(R.mipmap.ic_weather_overcast, "阴天"),
            WeatherInfo(R.mipmap.ic_weather_rain, "下雨"),
            WeatherInfo(R.mipmap.ic_weather_snow, "下雪")
        ), { it.icon }, { it.name }
    )

    override fun onChosen(item: WeatherInfo) {
        listener?.onSelect(item)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onSelect(bean: WeatherInfo)
    }
}
