/*
 * Binds each CalendarDay into an item_calendar row: the day number, the month with its weekday, a
 * short content preview, and the weather, mood and image icons. When the weather, feel or image
 * value is null, a fixed default icon (and label, where the row has one) is shown instead, so no
 * row is left blank.
 */
package app.calendar.diary.view

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.util.DateUtils

class CalendarAdapter : BaseQuickAdapter<CalendarDay, BaseViewHolder>(R.layout.item_calendar) {

    override fun convert(holder: BaseViewHolder, item: CalendarDay) {
        // date holds year, month and day
        holder.setText(R.id.tv_date, item.getDate()!![2].toString())
        // Shows a slash, the month, then the weekday that DateUtils.getWeek works out from the
        // year, month and day.
        holder.setText(R.id.tv_week, "/${item.getDate()!![1]} ${DateUtils.getWeek(item.getDate()!![0], item.getDate()!![1], item.getDate()!![2])}")
        // Content longer than 12 characters is cut to its first 12 plus "...": a 20-character
        // entry shows 12 characters and the ellipsis, while a 12-character one is shown whole.
        if (item.getContent()!!.length > 12) {
            holder.setText(R.id.tv_content, item.getContent()!!.substring(0, 12) + "...")
        } else {
            holder.setText(R.id.tv_content, item.getContent())
        }
        if (item.getWeather() != null) {
            holder.setImageResource(R.id.iv_diray_weather, item.getWeather()!!.icon)
            holder.setText(R.id.tv_weather_name, item.getWeather()!!.name)
        } else {
            holder.setImageResource(R.id.iv_diray_weather, R.mipmap.ic_sun)
            holder.setText(R.id.tv_weather_name, "晴天")
        }

        if (item.getFeel() != null) {
            holder.setImageResource(R.id.iv_mood, item.getFeel()!!.iconRes)
            holder.setText(R.id.tv_mood, item.getFeel()!!.name)
        } else {
            holder.setImageResource(R.id.iv_mood, R.mipmap.ic_mood1)
            holder.setText(R.id.tv_mood, "幸福")
        }

        if (item.getImage() != null) {
            holder.setImageResource(R.id.iv_weather, item.getImage()!!.icon)
        } else {
            holder.setImageResource(R.id.iv_weather, R.mipmap.ic_sunshine)
        }

    }
}
