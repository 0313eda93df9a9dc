/*
 * Shows a single date as the diary page header and opens the diary screens from it. The date is
 * set from CalendarUtil.today() when the fragment is created. initData writes that date into three
 * text views. initView pads the top bar for the status bar and wires two tap handlers through
 * RxUtils. The write handler counts the stored diaries for that date before it opens the editor.
 */
package app.calendar.diary.view

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.wx.callshow.`fun`.diary.calcore.util.CalendarUtil

import com.wx.callshow.`fun`.R
import com.wx.callshow.`2`.DiaryCalendarActivity
import com.wx.callshow.`2`.WriteDiaryActivity
import com.wx.callshow.`fun`.ui.base.BaseFragment
import com.wx.callshow.`fun`.util.DateUtils
import com.wx.callshow.`fun`.util.RxUtils
import com.wx.callshow.`fun`.util.StatusBarUtil

import helper.ui.activity.internals.ActivityUtils

class CalendarFragment : BaseFragment() {

    // Year, month and day shown on this page
    private var date: IntArray? = CalendarUtil.today()
    override fun initData() {
        requireView().findViewById<TextView>(R.id.tv_date).text = "${date!![1]}.${date!![2]}/"
        requireView().findViewById<TextView>(R.id.tv_week).text = DateUtils.getWeek(date!![0], date!![1], date!![2])
        requireView().findViewById<TextView>(R.id.tv_nyr).text = "${date!![0]}年${date!![1]}月${date!![2]}日"
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_diary_top))
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_cal), object : RxUtils.OnEvent{
            override fun onEventClick() {
                ActivityUtils.start(requireActivity(), DiaryCalendarActivity::class.java)
            }
        })


        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_write_rj), object : RxUtils.OnEvent{
            override fun onEventClick() {
                val diaries = DiaryRepository.getAllDiaries()
                // contentEquals compares year, month and day element by element, so a diary
                // matches when its array holds the same values, even if it is a different array
                // object.
                val dateList = diaries.filter { it.getDate().contentEquals(date) }
                // Caps diaries at five per day: with five already stored, the toast appears and
                // the editor stays closed; with four, the editor opens.
                if (dateList.size >= 5) {
                    Toast.makeText(requireContext(), "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT).show()
                    return
                }
                WriteDiaryActivity.start(requireActivity(), CalendarDay(date = date))
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_calendar
    }
}
