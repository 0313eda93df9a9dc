/*
 * Draws a month grid by rebuilding every child view on each refresh from the year, month and
 * selected fields. The setters change only those fields, so init or refresh must follow them
 * before the change shows. Page turns recompute year and month from a running month count. A day
 * tap stores, redraws and reports the chosen date.
 */
package com.wx.callshow.`fun`.diary.calcore.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.wx.callshow.`fun`.diary.calcore.bean.SelectedDay
import com.wx.callshow.`fun`.diary.calcore.listener.OnPagerChangeListener
import com.wx.callshow.`fun`.diary.calcore.listener.OnSingleChooseListener
import java.util.Calendar

/**
 * Month calendar: a weekday row and the weeks of one month (Sunday first). A tap on a day selects it;
 * prevPage/nextPage turn the month. Each day cell carries its day of the month as its tag.
 */
class CalendarView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var year = 0
    /**
     * Month counts from 1, unlike Calendar.MONTH; refresh subtracts 1.
     */
    private var month = 0
    /**
     * Null means no day is highlighted.
     */
    private var selected: IntArray? = null
    private var singleChooseListener: OnSingleChooseListener? = null
    private var pagerChangeListener: OnPagerChangeListener? = null

    init {
        orientation = VERTICAL
    }

    /** The month shown, as "year.month". */
    fun setYearMonth(yearMonth: String) {
        val parts = yearMonth.split(".")
        // Expects two numeric parts, as in "2024.5"; other text throws from split indexing or
        // toInt.
        year = parts[0].toInt()
        month = parts[1].toInt()
    }

    /** The selected day, as "year.month.day". */
    fun setCurrentDate(date: String) {
        selected = date.split(".").map { it.toInt() }.toIntArray()
    }

    fun init() {
        refresh()
    }

    fun prevPage() {
        turn(-1)
    }

    fun nextPage() {
        turn(1)
    }

    fun setOnSingleChooseListener(listener: OnSingleChooseListener) {
        singleChooseListener = listener
    }

    fun setOnPagerChangeListener(listener: OnPagerChangeListener) {
        pagerChangeListener = listener
    }

    private fun turn(step: Int) {
        // Counts months from year 0: 2024.1 is 2024*12+0 = 24288. One step back gives 24287, which
        // is year 2023 and month 12 (24287 % 12 = 11, plus 1).
        val position = year * 12 + month - 1 + step
        year = position / 12
        month = position % 12 + 1
        refresh()
        // The listener hears of the turn only after the new grid is drawn.
        pagerChangeListener?.onPagerChanged(position, intArrayOf(year, month))
    }

    /** Draws the month shown again. */
    fun refresh() {
        removeAllViews()
        addView(row(listOf("日", "一", "二", "三", "四", "五", "六").map { cell(it) }))
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        // DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) gets 3 blank cells
        // before day 1.
        val blanks = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val cells = List(blanks) { cell("") } + (1..days).map { day(it) }
        // Padding each week to seven cells keeps the weighted widths aligned. For example, 3
        // blanks plus 31 days make 34 cells: four full weeks and a last row of 6 days plus 1
        // blank.
        cells.chunked(7).forEach { week -> addView(row(week + List(7 - week.size) { cell("") })) }
    }

    private fun day(day: Int): TextView {
        val date = intArrayOf(year, month, day)
        val cell = cell(day.toString())
        cell.tag = day
        // contentEquals compares year, month and day, so the highlight appears only in the
        // selected day's own month.
        if (date.contentEquals(selected)) {
            cell.setBackgroundColor(Color.parseColor("#4A90E2"))
            cell.setTextColor(Color.WHITE)
        }
        cell.setOnClickListener {
            // selected takes this cell's own array, so the refresh below highlights it.
            selected = date
            refresh()
            // refresh has replaced every cell, so the new cell is found by its day tag to hand the
            // listener a view that is on screen.
            singleChooseListener?.onSingleChoose(findViewWithTag(day), SelectedDay(date))
        }
        return cell
    }

    private fun cell(text: String): TextView {
        val cell = TextView(context)
        cell.text = text
        cell.gravity = Gravity.CENTER
        // Width 0 with weight 1 gives each of the seven cells an equal share, and the height is 40
        // dp in pixels.
        cell.layoutParams = LayoutParams(0, (40 * resources.displayMetrics.density).toInt(), 1f)
        return cell
    }

    private fun row(cells: List<TextView>): LinearLayout {
        val row = LinearLayout(context)
        cells.forEach { row.addView(it) }
        return row
    }
}
