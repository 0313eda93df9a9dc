package com.wx.callshow.`fun`.account

import android.widget.ScrollView
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.ui.base.BaseActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import picker.view.time.builder.DateDialogBuilder
import picker.view.time.listener.CalendarFragment

class AppendBillActivity : BaseActivity() {
    private var defaultKind: Int = 1
    private var checkedCategoryId = -1
    private var billId: Long = 0
    private var billType = 2
    private var billName: String? = null
    private var billTime: Long = 0
    private var billStatus: Int = 0
    private var billDate: String? = null
    private var selectedDate: String? = null
    private var billDateText: String? = null


    override fun setLayoutId(): Int {
        return R.layout.activity_append_bill
    }

    private var amountEnabled = true
    fun getSelectedDate(): String? {
        return this.billName
    }

    fun getBillDate(): String? {
        return this.billDateText
    }

    fun setSelectedDate2(nowDate: String) {
        this.billName = nowDate
    }

    fun getBillDate2(): String? {
        return this.billDate
    }

    fun showDatePicker() {
        val nowDate: Calendar = Calendar.getInstance()
        val beforeDate: Calendar = Calendar.getInstance()
        // Calendar months are zero-based, so "1 - 1" means January; the picker range runs from the
        // first of January 1900 to the first of January 2100.
        beforeDate.set(1900, 1 - 1, 1)
        val afterDate: Calendar = Calendar.getInstance()
        afterDate.set(2100, 1 - 1, 1)
        val mCalendarFragment: DateDialogBuilder =
            DateDialogBuilder(this,
                CalendarFragment { date, v ->
                    val format = SimpleDateFormat("yyyy-MM-dd")
                    findViewById<TextView>(R.id.tv_time).text = (format.format(date))
                    setSelectedDate(format.format(date))
                    MobclickAgent.onEvent(this@AppendBillActivity,"appendBillDate")
                })
        // Only year, month and day wheels are shown; hour, minute and second are hidden, matching
        // the "yyyy-MM-dd" text written on selection.
        mCalendarFragment.setType(true, true, true, false, false, false) // 可设置哪几个数位需要显示
        mCalendarFragment.setCancelText("取消") // 顶部取消按钮显示的文字
        mCalendarFragment.setSubmitText("确定") // 顶部确定按钮显示的文字
        mCalendarFragment.setButtonTextSize(20) // 顶部按钮文字大小
        mCalendarFragment.setContentTextSize(20) // 日历中日期数字大小
        mCalendarFragment.setTitleText("选择日期") // 顶部标题内容
        mCalendarFragment.setShowLunar(false) // 是否显示农历
        mCalendarFragment.setShowHoliday(false) // 是否显示节假日
        mCalendarFragment.setTitleBgColor(resources.getColor(R.color.main_green_color))  // 顶部背景色
        mCalendarFragment.setCancelColor(resources.getColor(R.color.c333333))  // 顶部取消按钮文字颜色
        mCalendarFragment.setTitleColor(resources.getColor(R.color.c333333))    // 顶部标题文字颜色
        mCalendarFragment.setSubmitColor(resources.getColor(R.color.c333333)) // 顶部确定按钮文字颜色
        mCalendarFragment.setContentTextColor(resources.getColor(R.color.main_green_color))   // 日历字体颜色
        // The picker opens on today's date, which lies inside the range set below.
        mCalendarFragment.setDate(Calendar.getInstance())              // 设置当前显示的日期
        mCalendarFragment.setRangeDate(beforeDate, afterDate) // 设置起始日期和终止日期
        mCalendarFragment.setLabel("年", "月", "日", "", "", "")
        mCalendarFragment.setCenterLabel(false)
        mCalendarFragment.setCyclic(false) // 如果true,表示上下滚动循环;false,表示上下滚动有尽头,到头后往回走
        mCalendarFragment.build().show()// 弹出日期选择器

    }

    fun isDateBefore(nowDate: String, compareDate: String): Boolean {
        val dft = SimpleDateFormat("yyyy-mm")
        val date1 = dft.parse(nowDate)
        val date2 = dft.parse(compareDate)
        return date1.before(date2)
    }


    /**
     * The precision value is stored in billType, and getPrecision reads the same field.
     */
    fun setPrecision(precision: Int) {
        this.billType = precision
    }

    fun getPrecision(): Int {
        return this.billType
    }

    /**
     * The timestamp returned here is the billId field.
     */
    fun getTimestamp(): Long {
        return this.billId
    }


    // 给金额中最后一个数追加小数点，最后一个数为空时补0
    fun appendDecimalPoint() {
        val original = findViewById<TextView>(R.id.tv_amount).text.toString()
        // A bare "0" becomes "0." rather than "0." being appended to an empty operand.
        if (original == "0") {
            findViewById<TextView>(R.id.tv_amount).text = "0."
        } else {
            // With a dot present but no "+" or "-", the amount is left unchanged, so a second dot
            // is never added to a single number.
            if (original.contains(".")) {
                // "+" is checked before "-", so for input holding both, only the part after the
                // last "+" is examined.
                if (original.contains("+")) {
                    // A trailing operator leaves an empty last part, e.g. "12+" splits into ["12",
                    // ""], which is filled as "12+0.".
                    val listArray = original.split("+")
                    if (!listArray.last().contains(".")) {
                        if (listArray.last() == "") {
                            findViewById<TextView>(R.id.tv_amount).text = "${original}0."
                        } else {
                            findViewById<TextView>(R.id.tv_amount).text = "$original."

                        }
                    }
                } else if (original.contains("-")) {
                    val listArray = original.split("-")
                    if (!listArray.last().contains(".")) {
                        if (listArray.last() == "") {
                            findViewById<TextView>(R.id.tv_amount).text = "${original}0."
                        } else {
                            findViewById<TextView>(R.id.tv_amount).text = "$original."
                        }
                    }
                }
            } else {
                // Without any dot, a plain number like "12" falls to the final branch and becomes
                // "12."; an expression is handled per last operand.
                if (original.contains("+")) {
                    val listArray = original.split("+")
                    if (!listArray.last().contains(".")) {
                        if (listArray.last() == "") {
                            findViewById<TextView>(R.id.tv_amount).text = "${original}0."
                        } else {
                            findViewById<TextView>(R.id.tv_amount).text = "$original."
                        }
                    }
                } else if (original.contains("-")) {
                    val listArray = original.split("-")
                    if (!listArray.last().contains(".")) {
                        if (listArray.last() == "") {
                            findViewById<TextView>(R.id.tv_amount).text = "${original}0."
                        } else {
                            findViewById<TextView>(R.id.tv_amount).text = "$original."
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.tv_amount).text = original + "."
                }
            }
        }
    }


    fun scrollToBottom() {
        val scrollView = findViewById<ScrollView>(R.id.scroll)
        // Scrolling is posted so it runs after the pending layout pass; calling fullScroll
        // directly may use stale content height and stop short of the bottom.
        scrollView.post(Runnable { scrollView.fullScroll(ScrollView.FOCUS_DOWN) })
    }

}
