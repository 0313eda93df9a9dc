/*
 * Shows a month calendar with the diaries of the selected day listed under it, and opens
 * WriteDiaryActivity to add or edit an entry. selectedDate starts as today's date and changes when
 * a day is tapped. Each change calls loadDiaries, which rebuilds records by filtering the
 * repository's diaries to that date. records is shared by the add button, which enforces a limit
 * of five per day, and by the row click handler, which indexes into it. The activity passes itself
 * as the DiaryChangeListener, so onChanged reloads the list and refreshes the calendar after a
 * diary is saved.
 */
package com.wx.callshow.`2`

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.diary.view.CalendarAdapter
import app.calendar.diary.view.CalendarDay
import app.calendar.diary.view.DiaryChangeListener
import app.calendar.diary.view.DiaryRepository
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.diary.calcore.bean.SelectedDay
import com.wx.callshow.`fun`.diary.calcore.listener.OnPagerChangeListener
import com.wx.callshow.`fun`.diary.calcore.listener.OnSingleChooseListener
import com.wx.callshow.`fun`.diary.calcore.util.CalendarUtil
import com.wx.callshow.`fun`.diary.calcore.view.CalendarView
import com.wx.callshow.`fun`.ui.base.BaseActivity
import com.wx.callshow.`fun`.util.RxUtils
import com.wx.callshow.`fun`.util.StatusBarUtil

/**
 * 日历界面
 */
class DiaryCalendarActivity : BaseActivity(), DiaryChangeListener {
    override fun setLayoutId(): Int {
        return R.layout.gun_activity_diary_calendar
    }

    /**
     * Year, month and day sit at indexes 0, 1 and 2: for [Y, M, D] the title reads "Y年M月" and the
     * calendar receives "Y.M" and "Y.M.D".
     */
    var selectedDate: IntArray? = CalendarUtil.today()
    var diaryAdapter: CalendarAdapter? = null
    /**
     * Diaries of selectedDate from the last loadDiaries call; null until the first load, and an
     * empty list when that day has no entries.
     */
    var records:List<CalendarDay>?=null

    override fun initData() {
        val monthTitle = "${selectedDate!![0]}年${selectedDate!![1]}月"
        findViewById<TextView>(R.id.tv_solar).text=monthTitle;
        // The calendar takes dot-joined strings for the shown month and the current day, and both
        // must be set before init() builds the view.
        findViewById<CalendarView>(R.id.calendarView).setYearMonth(selectedDate!![0].toString()+"."+selectedDate!![1])
        findViewById<CalendarView>(R.id.calendarView).setCurrentDate(selectedDate!![0].toString()+"."+selectedDate!![1]+"."+selectedDate!![2])
        findViewById<CalendarView>(R.id.calendarView).init()
        loadDiaries()
        findViewById<CalendarView>(R.id.calendarView).setOnSingleChooseListener(object:OnSingleChooseListener{
            override fun onSingleChoose(view: View?, date: SelectedDay?) {
                // The tapped day replaces selectedDate, so the next add and every later filter use
                // it.
                selectedDate = date!!.date
                loadDiaries()
            }

        })
        findViewById<CalendarView>(R.id.calendarView).setOnPagerChangeListener(object:OnPagerChangeListener{
            // Paging changes only the title; selectedDate and the diary list stay on the last
            // tapped day.
            override fun onPagerChanged(position: Int, date: IntArray?) {
                Log.e("position" , position.toString())
                findViewById<TextView>(R.id.tv_solar).text="${date!![0]}年${date[1]}月";
            }

        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_calendar_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_left), object : RxUtils.OnEvent {
            override fun onEventClick() {
                findViewById<CalendarView>(R.id.calendarView).prevPage()
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_right), object : RxUtils.OnEvent {
            override fun onEventClick() {
                findViewById<CalendarView>(R.id.calendarView).nextPage()

            }
        })
        // 绑定“+”按钮的事件监听器
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_add), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // A null records skips the limit check; with five or more entries the toast shows
                // and no editor opens.
                if(records!=null){
                    if(records!!.size>=5){
                        Toast.makeText(this@DiaryCalendarActivity, "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                // A new CalendarDay carries only selectedDate, and this activity is passed as the
                // listener so onChanged fires after saving.
                WriteDiaryActivity.start(
                    this@DiaryCalendarActivity,
                    CalendarDay(date = selectedDate),
                    this@DiaryCalendarActivity
                )
            }
        })
        val layoutManager: RecyclerView.LayoutManager =
            object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
                // The list cannot scroll on its own, so it shows all of its rows inside the page
                // layout.
                override fun canScrollVertically(): Boolean {
                    return false //禁止滑动
                }
            }
        findViewById<RecyclerView>(R.id.rcv_diary).layoutManager = layoutManager
        diaryAdapter = CalendarAdapter()
        findViewById<RecyclerView>(R.id.rcv_diary).adapter = diaryAdapter
        // position indexes records, which is the same list handed to the adapter, so row and entry
        // line up.
        diaryAdapter?.setOnItemClickListener { adapter, view, position ->
            WriteDiaryActivity.start(
                this@DiaryCalendarActivity, records!![position],
                this@DiaryCalendarActivity
            )
        }
    }

    private fun loadDiaries() {
        // contentEquals compares array elements, so a separately built [Y, M, D] still matches an
        // entry's date.
        val days = DiaryRepository.getAllDiaries().filter { it.getDate().contentEquals(selectedDate!!) }
        records=days
        if(days.isNotEmpty()){
            findViewById<RecyclerView>(R.id.rcv_diary).visibility=View.VISIBLE
            // The cast works because Kotlin's filter returns an ArrayList. When the list is empty
            // the adapter keeps its old rows, but they stay hidden.
            diaryAdapter?.setNewInstance(records as MutableList<CalendarDay>)
        }else{
            findViewById<RecyclerView>(R.id.rcv_diary).visibility=View.GONE
        }

    }

    /**
     * status is ignored. Any change reloads the day's list, and refresh lets the calendar's view
     * of that day update.
     */
    override fun onChanged(status: String) {
        // 再次加载选中日期的日记
        loadDiaries()
        // 刷新日历
        findViewById<CalendarView>(R.id.calendarView).refresh()
    }
}
