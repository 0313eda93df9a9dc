package com.wx.callshow.`fun`.account

import android.widget.TextView
import app.bill.data.local.model.month.MonthBillBean
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.account.view.ContainsEmojiEditText
import com.wx.callshow.`fun`.ui.base.BaseActivity
import com.wx.callshow.`fun`.util.DateUtil
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

// Handles bill entry: recalculates the displayed amount and adds a bill into the monthly bill list.
class AppendBillActivity : BaseActivity() {

    var selectedDate: String? = null // 选择的日期
    var billType = 2 // 账单类型 1：收入账单 其他：支出账单
    var billName: String? = null // 账单名

    // 计算金额框中的一次加法或减法
    fun refreshAmount() {
        val amount = findViewById<TextView>(R.id.tv_amount).text.toString()
        val firstNumber = if (amount.isNotEmpty()) amount.substring(0, 1) else ""
        val decimal: BigDecimal

        var findNumber1 = 0.0

        // A leading minus is stripped first so that splitting on "-" below finds the operator and
        // not the sign of the first operand; the sign is then put back on the first number.
        if (firstNumber == "-") {
            val newAmount = amount.substring(1, amount.length)
            // With no operator in the text, neither branch runs and findNumber1 stays 0.0, so the
            // box shows "0.00". If both "+" and "-" appear, the "-" branch runs last and its
            // result is the one kept.
            if (newAmount.contains("+")) {
                // Kotlin's split keeps empty pieces, so "5+" gives ["5", ""] and the empty right
                // side counts as zero. For example, "-3+5" becomes -3 + 5 = 2, shown as "2.00".
                val findNumberArray = newAmount.split("+")
                var number1 = BigDecimal("-0.0")
                number1 = if (findNumberArray[0].isEmpty()) BigDecimal("-0.0") else BigDecimal("-" + findNumberArray[0])
                var number2 = BigDecimal("0.0")
                number2 = if (findNumberArray[1].isEmpty()) BigDecimal("0.0") else BigDecimal(findNumberArray[1])
                findNumber1 = number1.add(number2).toDouble()
            }
            if (newAmount.contains("-")) {
                val findNumberArray = newAmount.split("-")
                var number1 = BigDecimal("-0.0")
                number1 = if (findNumberArray[0].isEmpty()) BigDecimal("-0.0") else BigDecimal("-" + findNumberArray[0])
                var number2 = BigDecimal(0.0)
                number2 = if (findNumberArray[1].isEmpty()) BigDecimal(0.0) else BigDecimal(findNumberArray[1])
                findNumber1 = number1.subtract(number2).toDouble()
            }
        } else {
            if (amount.contains("+")) {
                val findNumberArray = amount.split("+")
                var number1 = BigDecimal("0.0")
                number1 = if (findNumberArray[0].isEmpty()) BigDecimal("0.0") else BigDecimal(findNumberArray[0])
                var number2 = BigDecimal("0.0")
                number2 = if (findNumberArray[1].isEmpty()) BigDecimal("0.0") else BigDecimal(findNumberArray[1])
                findNumber1 = number1.add(number2).toDouble()
            }
            if (amount.contains("-")) {
                // Only index 0 and index 1 are read, so "12.5-3" gives 12.5 - 3 = 9.5, shown as
                // "9.50". Any third operand is dropped.
                val findNumberArray = amount.split("-")
                var number1 = BigDecimal("0.0")
                number1 = if (findNumberArray[0].isEmpty()) BigDecimal("0.0") else BigDecimal(findNumberArray[0])
                var number2 = BigDecimal(0.0)
                number2 = if (findNumberArray[1].isEmpty()) BigDecimal(0.0) else BigDecimal(findNumberArray[1])
                findNumber1 = number1.subtract(number2).toDouble()
            }
        }
        // The result has gone through a double, so it is rounded half-up to two decimal places
        // before it is written back.
        decimal = BigDecimal(findNumber1)
        findViewById<TextView>(R.id.tv_amount).setText(decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
    }

    fun getWeekDay(date: Date): String {
        val weekDays = arrayListOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        var itemWeekDay = ""
        val cal = Calendar.getInstance()
        cal.time = date

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 turns it
        // into a 0..6 index into weekDays, which starts at Sunday.
        var weekIndex = cal[Calendar.DAY_OF_WEEK] - 1
        if (weekIndex < 0) {
            weekIndex = 0
        }
        itemWeekDay = weekDays[weekIndex]
        return itemWeekDay
    }


    /**
     * The amount box must hold a plain number here, such as the output of refreshAmount, or each
     * BigDecimal parse throws NumberFormatException. selectedDate and billName must not be null.
     */
    fun addBill(bean: MonthBillBean) {
        if (billType == 1) {
            bean.totalIncomeAmount = BigDecimal(bean.totalIncomeAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())).toString()
        } else {
            bean.totalExpenditureAmount = BigDecimal(bean.totalExpenditureAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())).toString()
        }

        // selectedDate must be in the form yyyy-MM-dd. The month and day parts are joined with 月
        // and 日, keeping their zero padding, and this key is used to match daily bills.
        val dateArray = selectedDate!!.split("-")
        val toDayCode = dateArray[1] + "月" + dateArray[2] + "日"

        val date = DateUtil.strToDate(selectedDate, "yyyy-MM-dd")
        val cal = Calendar.getInstance()
        cal.time = date

        var itemWeekDay = getWeekDay(date)
        var dailyBillList: MutableList<MonthBillBean.DailyBill> = arrayListOf()
        if (bean.dailyBillDetailList != null) {
            dailyBillList = bean.dailyBillDetailList!!
        }

        var foundDayBill = false
        // The loop does not stop at a match, so every daily bill with the same date key gets the
        // new item.
        for (dailyBill in dailyBillList) { // 找到对应的每日账单
            if (toDayCode == dailyBill.billDate) {
                if (billType == 1) {
                    dailyBill.incomeAmount = BigDecimal(dailyBill.incomeAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())).toString()
                } else {
                    dailyBill.expenditureAmount = BigDecimal(dailyBill.expenditureAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())).toString()
                }
                var userAccountBooks: MutableList<MonthBillBean.DailyBill.BillItem> = arrayListOf()
                if (dailyBill.userAccountBooks != null) {
                    userAccountBooks = dailyBill.userAccountBooks!!
                }
                val billItem = MonthBillBean.DailyBill.BillItem()
                billItem.remarks = findViewById<ContainsEmojiEditText>(R.id.et_remarks).text.toString()
                billItem.billType = billType
                billItem.billName = billName!!
                // Item ids are the list size plus one, so they are unique within one daily bill
                // only while items are never removed.
                billItem.id = userAccountBooks.size + 1L
                billItem.dailyBillId = dailyBill.id
                if (billType == 1) {
                    billItem.billTypeName = "收入"
                } else {
                    billItem.billTypeName = "支出"
                }
                billItem.billDate = selectedDate!!
                billItem.billAmount = findViewById<TextView>(R.id.tv_amount).text.toString().toString()
                userAccountBooks.add(billItem)
                dailyBill.userAccountBooks = userAccountBooks
                bean.dailyBillDetailList = dailyBillList
                foundDayBill = true
            }
        }

        if (!foundDayBill) { // 未找到天账单
            val billBean = MonthBillBean.DailyBill()
            if (billType == 1) {
                billBean.incomeAmount = BigDecimal(billBean.incomeAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())).toString()
            } else {
                billBean.expenditureAmount = BigDecimal(billBean.expenditureAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())).toString()
            }
            billBean.billDate = toDayCode
            billBean.weekFlag = itemWeekDay
            // Daily bill ids are also the list size plus one, counted before this bill is
            // inserted.
            billBean.id = dailyBillList.size + 1L
            var userAccountBooks: MutableList<MonthBillBean.DailyBill.BillItem> = arrayListOf()
            if (billBean.userAccountBooks != null) {
                userAccountBooks = billBean.userAccountBooks!!
            }
            val billItem = MonthBillBean.DailyBill.BillItem()
            billItem.remarks = findViewById<ContainsEmojiEditText>(R.id.et_remarks).text.toString()
            billItem.billType = billType
            billItem.billName = billName!!
            if (billType == 1) {
                billItem.billTypeName = "收入"
            } else {
                billItem.billTypeName = "支出"
            }
            billItem.billDate = selectedDate!!
            billItem.id = userAccountBooks.size + 1L
            billItem.dailyBillId = billBean.id
            billItem.billAmount = findViewById<TextView>(R.id.tv_amount).text.toString().toString()
            userAccountBooks.add(billItem)
            billBean.userAccountBooks = userAccountBooks
            if (dailyBillList.size > 0) {
                var foundPriorDay = false
                var isBefore = false
                var insertIndex = 0
                for (userItem in dailyBillList) {
                    // A daily bill's date is read from its first item, so every stored daily bill
                    // must hold at least one item, or this line throws.
                    val itemBillDate = userItem.userAccountBooks!![0].billDate
                    val selectedDate = selectedDate!!
                    // insertIndex counts the leading entries for which isDateBefore returns true.
                    // The new day goes in before the first entry where it returns false, or at the
                    // end if it never does.
                    isBefore = isDateBefore(selectedDate, itemBillDate)
                    if (isBefore) {
                        insertIndex++
                        continue
                    } else {
                        dailyBillList.add(insertIndex, billBean)
                        foundPriorDay = true
                        break
                    }
                }
                if (!foundPriorDay) {
                    dailyBillList.add(insertIndex, billBean)
                }
            } else {
                dailyBillList.add(billBean)
            }
            // Assigning the list back also covers the case where dailyBillDetailList was null and
            // a new list was created.
            bean.dailyBillDetailList = dailyBillList
        }
    }
}
