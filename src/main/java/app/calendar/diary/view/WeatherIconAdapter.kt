/*
 * Lists WeatherIcon items, setting only each item's icon resource into the iv_weather image of an
 * item_weather_icon row.
 */
package app.calendar.diary.view

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.wx.callshow.`fun`.R

class WeatherIconAdapter : BaseQuickAdapter<WeatherIcon, BaseViewHolder>(R.layout.item_weather_icon) {
    override fun convert(holder: BaseViewHolder, item: WeatherIcon) {
        holder.setImageResource(R.id.iv_weather, item.icon)
    }
}
