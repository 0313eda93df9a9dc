package app.calendar.diary.view

import android.app.Activity
import com.wx.callshow.`fun`.R

/** A grid of diary images (WeatherIconAdapter); a tap hands the image to the listener and closes. */
class ImageSelectDialog(activity: Activity) : SelectDialog<WeatherIcon>(activity, "选择图片", 2) {
    private var listener: Listener? = null

    override val adapter = WeatherIconAdapter().apply {
        setNewInstance(mutableListOf(WeatherIcon(R.mipmap.ic_wt1), WeatherIcon(R.mipmap.ic_wt2), WeatherIcon(R.mipmap.ic_wt3), WeatherIcon(R.mipmap.ic_wt4)))
    }

    override fun onChosen(item: WeatherIcon) {
        listener?.onSelect(item)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onSelect(bean: WeatherIcon)
    }
}
