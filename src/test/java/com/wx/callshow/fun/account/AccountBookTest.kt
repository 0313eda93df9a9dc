/*
 * Robolectric tests of the account book across its screens. Bills are entered through
 * AppendBillActivity with its category grids, keypad and date picker. BillCache stores them under
 * billInfoList as months of days of bills, and MonthBillFragment shows them in a fresh activity on
 * every tab() call. BillDetailsActivity shows, edits and deletes one bill. Tests assert on both
 * the cached months and the views, and they launch screens by hand from the intents the app
 * records.
 */
package com.wx.callshow.`fun`.account

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.bill.model.BillDetail
import app.bill.model.HomeBillState
import app.ui.bill.main.record.MonthBillFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.account.util.BillCache
import com.wx.callshow.`fun`.account.view.MultiLineRadioGroup
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AccountBookTest {
    /**
     * Gets a fresh shadow of the main looper on every read.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Last year is used so that its months 01 to 05 never fall after today.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR) - 1 // inside the day picker's range
    /**
     * Today as yyyy-MM-dd; its first seven characters are the month key that month() looks up.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
    /**
     * Indexed by digit value, so press() maps '7' to digits[7].
     */
    private val digits = intArrayOf(R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9)

    /**
     * All cached months, oldest first as b2 asserts; an empty cache gives an empty list.
     */
    private fun months(): List<HomeBillState> = BillCache.instance().getList("billInfoList") ?: emptyList()
    /**
     * Fails the test unless exactly one cached month has this yyyy-MM key and that month holds a
     * bill summary.
     */
    private fun month(date: String) = months().single { it.date == date }.jZHomeBillBean!!

    /** The account-book tab, hosted as the app hosts a fragment. */
    private fun tab(): Pair<FragmentActivity, MonthBillFragment> {
        // Each call hosts a new fragment, so it reads the cache as it is now; commitNow adds the
        // fragment at once, and idle() runs the loads it posts.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MonthBillFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        looper.idle()
        return activity to fragment
    }

    private fun <T : View> MonthBillFragment.v(id: Int): T = requireView().findViewById(id)
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Clicks one key per character. '=' is the finish key, which evaluates while an operator is
     * pending and saves otherwise, and '<' is backspace. For example, "2+3=" taps 2, plus, 3 and
     * then finish.
     */
    private fun press(a: Activity, keys: String) = keys.forEach {
        a.v<View>(when (it) { '.' -> R.id.tv_dot; '+' -> R.id.tv_plus; '-' -> R.id.tv_minus; '=' -> R.id.tv_finish
            '<' -> R.id.rl_clear; else -> digits[it - '0'] }).performClick()
    }

    /** Picks [date] (yyyy-MM-dd) in the day picker that tv_time opens. */
    private fun pick(a: Activity, date: String) = choose(a.v(R.id.tv_time), date)

    /** The date dialog that [opener] opens. */
    private fun dateDialog(opener: View): DatePickerDialog {
        looper.idleFor(Duration.ofSeconds(2)) // the click helper ignores a second tap within a second
        opener.performClick()
        // The picker is found as the latest dialog that Robolectric saw opened.
        return ShadowDialog.getLatestDialog() as DatePickerDialog
    }

    /** Picks [date] (yyyy-MM-dd) in the date dialog that [opener] opens. */
    private fun choose(opener: View, date: String) {
        val (y, m, d) = date.split("-").map { it.toInt() }
        val dialog = dateDialog(opener)
        // DatePicker months start at 0, so 03 becomes 2.
        dialog.updateDate(y, m - 1, d)
        // The positive button confirms the date, and idle() then lets the screen show it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()
    }

    /** Fills AppendBillActivity (started by [intent]) and taps 完成. */
    private fun append(category: Int, keys: String, date: String? = null, income: Boolean = false, remarks: String = "",
                       intent: Intent = Intent()): AppendBillActivity {
        // The default empty intent opens the screen for a new bill.
        val a = Robolectric.buildActivity(AppendBillActivity::class.java, intent).setup().get()
        // Income is selected first so that the income grid is the one shown when its category is
        // tapped.
        if (income) a.v<View>(R.id.ll_income).performClick()
        a.v<RadioButton>(category).performClick()
        press(a, keys)
        // Without a date, the screen keeps its own default, which is today in the tests that check
        // it.
        date?.let { pick(a, it) }
        a.v<EditText>(R.id.et_remarks).setText(remarks)
        a.v<View>(R.id.tv_finish).performClick()
        return a
    }

    /**
     * Returns only the rows the RecyclerView has attached; row 0 is the day header, and the
     * entries follow it.
     */
    private fun rows(f: MonthBillFragment): List<View> {
        looper.idle()
        val rv = f.v<RecyclerView>(R.id.rv_month_bill)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** Taps the entry row [index] of the list and opens the details screen it starts. */
    private fun details(activity: FragmentActivity, f: MonthBillFragment, index: Int): Pair<Intent, BillDetailsActivity> {
        rows(f)[index].findViewById<View>(R.id.ll_daily_bill_content_layout).performClick()
        // The app starts the details screen for a result, and Robolectric only records the intent,
        // so the intent is taken here and launched by hand.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        return started to Robolectric.buildActivity(BillDetailsActivity::class.java, started).setup().get()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun b1MonthListShowsTotalsDayHeadersAndEntries() {
        assertEquals(View.VISIBLE, tab().second.v<View>(R.id.ll_month_no_bill).visibility)
        append(R.id.rb_canyin, "12.5", remarks = "午饭")
        append(R.id.rb_gongzi, "100", income = true)

        // A new tab is needed because the first one read the cache before the bills were added.
        val f = tab().second
        assertEquals("100", f.v<TextView>(R.id.tv_income).text.toString())
        assertEquals("12.5", f.v<TextView>(R.id.tv_expend).text.toString())
        assertEquals(View.GONE, f.v<View>(R.id.ll_month_no_bill).visibility)
        // Today's header comes first, then the entries in the order they were added.
        val (header, food, salary) = rows(f)
        val day = today.split("-")
        assertEquals("${day[1]}月${day[2]}日", text(header, R.id.tv_date))
        // The weekday is written in Chinese, matching what Locale.CHINA gives for EEEE.
        assertEquals(SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(Date()), text(header, R.id.tv_week))
        assertEquals("收入：100", text(header, R.id.tv_income))
        assertEquals("支出：12.5", text(header, R.id.tv_payment))
        // An expense shows its amount with a minus sign; the income row below shows its amount
        // without a sign and hides its blank remarks.
        assertEquals(listOf("餐饮", "午饭", "-12.5"), listOf(R.id.tv_type_name, R.id.tv_remarks, R.id.tv_price).map { text(food, it) })
        assertEquals(listOf("工资", "100"), listOf(R.id.tv_type_name, R.id.tv_price).map { text(salary, it) })
        assertEquals(View.GONE, salary.findViewById<View>(R.id.tv_remarks).visibility)
        // Matching centre pixels show that the image loader put each category's icon in its row.
        assertEquals(iconColour(R.mipmap.ic_bill_canyin), shownColour(food.findViewById(R.id.imageView)))
        assertEquals(iconColour(R.mipmap.ic_bill_gongzi), shownColour(salary.findViewById(R.id.imageView)))
    }

    @Test
    fun b2PullsAndPickerMoveBetweenMonthsWithBills() {
        append(R.id.rb_canyin, "5", "$year-05-10")
        append(R.id.rb_canyin, "1", "$year-01-10")
        append(R.id.rb_canyin, "3", "$year-03-10")
        assertEquals(listOf("$year-01", "$year-03", "$year-05"), months().map { it.date }) // a new month goes in order

        val f = tab().second
        val refresh = f.v<SmartRefreshLayout>(R.id.refresh)
        // Idles 3 s so the month change and its animation finish before the header is read.
        fun shows(month: String, expend: String) {
            looper.idleFor(Duration.ofSeconds(3))
            // the frame that draws the list after the slide's 400 ms ends it
            f.v<View>(R.id.rv_month_bill).animation?.getTransformation(AnimationUtils.currentAnimationTimeMillis(), Transformation())
            assertEquals(listOf("$year", month, expend), listOf(R.id.tv_year, R.id.tv_month, R.id.tv_expend).map { f.v<TextView>(it).text.toString() })
        }
        // The current month has no bills, so load-more goes back to last year's May. The next
        // load-more skips April, which has none, and lands on March, and refresh then moves
        // forward to May again.
        refresh.autoLoadMore()
        shows("05", "5")
        refresh.autoLoadMore()
        shows("03", "3")
        refresh.autoRefresh()
        shows("05", "5")

        // The month picker jumps straight to January, passing over the months in between.
        choose(f.v(R.id.ll_month_choose), "$year-01-01")
        shows("01", "1")
    }

    @Test
    fun b3AppendFromTheListStoresTheBillAndTheListReloads() {
        val (activity, f) = tab()
        f.v<View>(R.id.iv_append_bill).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val a = Robolectric.buildActivity(AppendBillActivity::class.java, started).setup().get()

        a.v<View>(R.id.ll_income).performClick()
        // Income and expense each have their own category grid, and only the chosen one is
        // visible.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.mrg_expend, R.id.mrg_income).map { a.v<View>(it).visibility })
        a.v<View>(R.id.ll_expend).performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.mrg_expend, R.id.mrg_income).map { a.v<View>(it).visibility })

        a.v<RadioButton>(R.id.rb_canyin).performClick()
        // The grid spans several rows yet keeps a single check: checking 住房 clears 餐饮.
        a.v<RadioButton>(R.id.rb_zhufang).performClick() // another row of the grid
        assertFalse(a.v<RadioButton>(R.id.rb_canyin).isChecked)
        assertEquals(R.id.rb_zhufang, a.v<MultiLineRadioGroup>(R.id.mrg_expend).mCheckedId)
        // The finish key evaluates 2 + 3, and the saved amount is 5.00.
        press(a, "2+3=")
        a.v<EditText>(R.id.et_remarks).setText("房租")
        a.v<View>(R.id.tv_finish).performClick()
        assertTrue(a.isFinishing)

        // An amount that comes from a sum is stored with two decimals, here 5.00.
        val bill = month(today.substring(0, 7)).dailyBillDetailList!!.single().userAccountBooks!!.single()
        assertEquals(listOf("住房", "支出", "5.00", "房租", today), listOf(bill.billName, bill.billTypeName, bill.billAmount, bill.remarks, bill.billDate))
        // Even a cancelled result makes the tab reload, and the new bill appears.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null)
        looper.idle()
        assertEquals("5.00", f.v<TextView>(R.id.tv_expend).text.toString())
        assertEquals("住房", text(rows(f)[1], R.id.tv_type_name))
    }

    @Test
    fun retappingExpendUnchecksTheCategory() {
        val a = Robolectric.buildActivity(AppendBillActivity::class.java).setup().get()
        a.v<RadioButton>(R.id.rb_canyin).performClick()
        a.v<View>(R.id.ll_expend).performClick()
        // Tapping the already chosen expense side again unchecks its category and hides the entry
        // panel; choosing a category shows the panel again.
        assertEquals(View.GONE, a.v<View>(R.id.ll_append_bill_info).visibility)
        assertFalse(a.v<RadioButton>(R.id.rb_canyin).isChecked)
        a.v<RadioButton>(R.id.rb_canyin).performClick()
        assertEquals(View.VISIBLE, a.v<View>(R.id.ll_append_bill_info).visibility)
    }

    @Test
    fun keypadKeepsItsLimitsAndEvaluatesPlusAndMinus() {
        val a = Robolectric.buildActivity(AppendBillActivity::class.java).setup().get()
        a.v<RadioButton>(R.id.rb_canyin).performClick()
        val amount = a.v<TextView>(R.id.tv_amount)
        // The leading 0 is replaced by the 1, and the 9 is dropped.
        press(a, "0123456789")
        assertEquals("12345678", amount.text.toString()) // at most 8 digits
        repeat(8) { press(a, "<") }
        // Backspacing every digit leaves 0, not an empty amount.
        assertEquals("0", amount.text.toString())
        press(a, "1.2345.")
        assertEquals("1.23", amount.text.toString()) // two decimals, one point
        press(a, "+2")
        // While an operator is pending, the finish key reads = instead of 完成.
        assertEquals("=", a.v<TextView>(R.id.tv_finish).text.toString())
        press(a, "=")
        assertEquals(listOf("3.23", "完成"), listOf(amount.text.toString(), a.v<TextView>(R.id.tv_finish).text.toString()))
        // 3.23 − 5 gives −1.77, and the second − is kept as the pending operator.
        press(a, "-5-")
        assertEquals("-1.77-", amount.text.toString()) // a second operator evaluates the first
        // The + replaces the trailing −, so −1.77 + 1 gives −0.77.
        press(a, "+1=")
        assertEquals("-0.77", amount.text.toString())
    }

    @Test
    fun backspacingTheOperatorKeepsTheAmountToSave() {
        // Backspace removes the pending +, so finishing saves 58 instead of evaluating.
        append(R.id.rb_canyin, "58+<")
        assertEquals("58", month(today.substring(0, 7)).dailyBillDetailList!!.single().userAccountBooks!!.single().billAmount)
    }

    @Test
    fun dayPickerStillReachesTodayAfterAnEarlierPick() {
        val a = Robolectric.buildActivity(AppendBillActivity::class.java).setup().get()
        pick(a, "$year-03-05")
        // The reopened picker's maxDate is still today, not the day picked earlier.
        val latest = dateDialog(a.v(R.id.tv_time)).datePicker.maxDate
        assertEquals(today, SimpleDateFormat("yyyy-MM-dd").format(Date(latest)))
    }

    @Test
    fun zeroAmountIsRefused() {
        val a = append(R.id.rb_canyin, "0")
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        // A refused amount leaves the cache with no month list at all.
        assertNull(BillCache.instance().getList("billInfoList"))
    }

    @Test
    fun newDayGoesInDateOrderAndTotalsAdd() {
        append(R.id.rb_canyin, "5", "$year-03-05")
        append(R.id.rb_canyin, "20", "$year-03-20")
        append(R.id.rb_gongzi, "10", "$year-03-10", income = true)
        append(R.id.rb_gouwu, "1.5", "$year-03-20")
        val m = month("$year-03")
        // Days are kept newest first, whatever order they were added in.
        assertEquals(listOf("03月20日", "03月10日", "03月05日"), m.dailyBillDetailList!!.map { it.billDate })
        // Expenses are 5 + 20 + 1.5 = 26.5 and income is 10; day 20 sums 20 + 1.5 = 21.5 with
        // income 0.
        assertEquals(listOf("26.5", "10"), listOf(m.totalExpenditureAmount, m.totalIncomeAmount))
        val day20 = m.dailyBillDetailList!![0]
        assertEquals(listOf("21.5", "0"), listOf(day20.expenditureAmount, day20.incomeAmount))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun b4DetailsShowTheTappedBill() {
        append(R.id.rb_canyin, "12.5", remarks = "午饭")
        val (activity, f) = tab()
        val d = details(activity, f, 1).second
        assertEquals(listOf("支出", "餐饮", "12.5", today, "午饭"),
            listOf(R.id.tv_type_name, R.id.tv_bill_name, R.id.tv_amount, R.id.tv_time, R.id.tv_remarks).map { text(d.window.decorView, it) })
        // An expense bill's details title is red.
        assertEquals(d.getColor(R.color.bill_head_red), (d.v<View>(R.id.rl_title).background as ColorDrawable).color)
        assertEquals(iconColour(R.mipmap.ic_bill_canyin), shownColour(d.v(R.id.iv_type)))
    }

    /** The colour at the middle of a placeholder icon, and of what an image view shows once the image loader is done. */
    private fun iconColour(res: Int) = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().resources, res).let { it.getPixel(it.width / 2, it.height / 2) }
    private fun shownColour(view: ImageView): Int {
        // Polls up to 100 times with 20 ms sleeps, about 2 s in all, for the image loader to set a
        // drawable.
        for (i in 0 until 100) { if (view.drawable != null) break; Thread.sleep(20); looper.idle() }
        return (view.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }
    }

    @Test
    fun b5EditChangesTheBillInPlaceAndDetailsShowIt() {
        append(R.id.rb_canyin, "12.5")
        append(R.id.rb_gouwu, "2")
        val (activity, f) = tab()
        val d = details(activity, f, 1).second
        d.v<View>(R.id.tv_editor).performClick()
        val editIntent = shadowOf(d).nextStartedActivityForResult.intent
        // isAppend 2 marks the editor started from the details screen as an edit.
        assertEquals(2, editIntent.getIntExtra("isAppend", 0))
        val e = Robolectric.buildActivity(AppendBillActivity::class.java, editIntent).setup().get()
        assertTrue(e.v<RadioButton>(R.id.rb_canyin).isChecked)
        // An edit cannot switch between income and expense, because the toggle is hidden.
        assertEquals(View.GONE, e.v<View>(R.id.ll_income).visibility)
        press(e, "8") // the first key replaces the loaded amount
        e.v<RadioButton>(R.id.rb_shuji).performClick()
        e.v<View>(R.id.tv_finish).performClick()

        // The editor returns code 100 with the changed bill in singleBillBean.
        assertEquals(100, shadowOf(e).resultCode)
        val result = shadowOf(e).resultIntent
        assertEquals(listOf("书籍", "8"), (result.getSerializableExtra("singleBillBean") as BillDetail).let { listOf(it.billName, it.billAmount.toString()) })
        // Handing that result back updates the open details screen.
        shadowOf(d).receiveResult(editIntent, 100, result)
        assertEquals(listOf("书籍", "8"), listOf(R.id.tv_bill_name, R.id.tv_amount).map { text(d.window.decorView, it) })
        val m = month(today.substring(0, 7))
        val bills = m.dailyBillDetailList!!.single().userAccountBooks!!
        // The edited bill keeps its place ahead of 购物. billType 2 marks both bills as expenses,
        // and 1 marks income, as the income-edit test shows.
        assertEquals(listOf("书籍" to "8", "购物" to "2"), bills.map { it.billName to it.billAmount })
        assertEquals(listOf(2, 2), bills.map { it.billType })
        // Totals are recomputed as 8 + 2 = 10, written here as 10.0.
        assertEquals(listOf("10.0", "10.0"), listOf(m.totalExpenditureAmount, m.dailyBillDetailList!![0].expenditureAmount))
    }

    @Test
    fun editingAnIncomeBillChangesTheIncomeTotals() {
        append(R.id.rb_gongzi, "100", income = true)
        val (activity, f) = tab()
        val d = details(activity, f, 1).second
        d.v<View>(R.id.tv_editor).performClick()
        val e = Robolectric.buildActivity(AppendBillActivity::class.java, shadowOf(d).nextStartedActivityForResult.intent).setup().get()
        press(e, "40")
        e.v<View>(R.id.tv_finish).performClick()
        val m = month(today.substring(0, 7))
        // Changing 100 to 40 changes the income totals and leaves expenses at 0.
        assertEquals(listOf("40", "0"), listOf(m.totalIncomeAmount, m.totalExpenditureAmount))
        assertEquals(listOf("40", "0"), m.dailyBillDetailList!!.single().let { listOf(it.incomeAmount, it.expenditureAmount) })
        assertEquals(1, m.dailyBillDetailList!!.single().userAccountBooks!!.single().billType)
    }

    @Test
    fun editedBillOnAnotherDateMovesToThatMonth() {
        append(R.id.rb_canyin, "7", "$year-03-10")
        append(R.id.rb_gouwu, "4", "$year-03-12")
        // An edit intent built by hand with the extras the details screen sends, naming the 餐饮
        // bill of 03-10 in month 03.
        val edit = Intent().putExtra("isAppend", 2).putExtra("billId", 1L).putExtra("dailyBillId", 1L)
            .putExtra("billTypeName", "支出").putExtra("billName", "餐饮").putExtra("billAmount", "7")
            .putExtra("billDate", "$year-03-10").putExtra("remarks", "").putExtra("chooseMonth", "$year-03")
        val e = Robolectric.buildActivity(AppendBillActivity::class.java, edit).setup().get()
        // Moving the bill to May takes it out of March, where only the 03-12 day stays, and
        // creates a May month.
        pick(e, "$year-05-02")
        e.v<View>(R.id.tv_finish).performClick()

        assertEquals(listOf("$year-03", "$year-05"), months().map { it.date })
        val march = month("$year-03")
        assertEquals(listOf("03月12日"), march.dailyBillDetailList!!.map { it.billDate })
        assertEquals("4", march.totalExpenditureAmount)
        val may = month("$year-05")
        assertEquals("05月02日", may.dailyBillDetailList!!.single().billDate)
        assertEquals(listOf("餐饮", "7"), may.dailyBillDetailList!![0].userAccountBooks!!.single().let { listOf(it.billName, it.billAmount) })
        assertEquals("7", may.totalExpenditureAmount)
    }

    @Test
    fun deleteAfterAnEditThatMovedTheBillRemovesIt() {
        append(R.id.rb_gouwu, "3", "$year-05-02")
        append(R.id.rb_canyin, "7")
        val (activity, f) = tab()
        val d = details(activity, f, 1).second
        d.v<View>(R.id.tv_editor).performClick()
        val editIntent = shadowOf(d).nextStartedActivityForResult.intent
        val e = Robolectric.buildActivity(AppendBillActivity::class.java, editIntent).setup().get()
        // Row 1 is today's 餐饮; it is moved onto the day that already holds 购物, and the delete must
        // then remove it and not 购物.
        pick(e, "$year-05-02")
        e.v<View>(R.id.tv_finish).performClick()
        shadowOf(d).receiveResult(editIntent, 100, shadowOf(e).resultIntent)
        assertEquals("$year-05-02", text(d.window.decorView, R.id.tv_time))
        deleteFromDetails(d)
        val may = month("$year-05")
        assertEquals(listOf("购物"), may.dailyBillDetailList!!.single().userAccountBooks!!.map { it.billName })
        assertEquals("3", may.totalExpenditureAmount)
    }

    /**
     * Confirms the delete in the dialog the details screen opens, then checks the success toast
     * and that the details screen closed.
     */
    private fun deleteFromDetails(d: BillDetailsActivity) {
        d.v<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(d.isFinishing)
    }

    /** A delete that finds no bill (the details screen got no month) shows no success and keeps the bill. */
    @Test
    fun deleteThatFindsNoBillIsNotShownAsDone() {
        append(R.id.rb_canyin, "5")
        val (activity, f) = tab()
        // The details intent without chooseMonth, so the screen cannot find the bill's month.
        val intent = details(activity, f, 1).first.apply { removeExtra("chooseMonth") }
        val d = Robolectric.buildActivity(BillDetailsActivity::class.java, intent).setup().get()
        d.v<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        // There is no toast, the screen stays open, and the stored total is still 5.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(d.isFinishing)
        assertEquals("5", month(today.substring(0, 7)).totalExpenditureAmount)
    }

    @Test
    fun b6DeleteFromDetailsLowersTotalsAndDropsAnEmptiedDay() {
        append(R.id.rb_canyin, "10")
        append(R.id.rb_gongzi, "4", income = true)
        val (activity, f) = tab()
        val (intent, d) = details(activity, f, 1)
        deleteFromDetails(d)
        var m = month(today.substring(0, 7))
        assertEquals(listOf("0", "4"), listOf(m.totalExpenditureAmount, m.totalIncomeAmount))
        // The day stays because its income bill remains.
        assertEquals(listOf("0", "4"), m.dailyBillDetailList!!.single().let { listOf(it.expenditureAmount, it.incomeAmount) })

        // A result sent back to the tab reloads it with the new totals.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null)
        looper.idle()
        assertEquals(listOf("0", "4"), listOf(R.id.tv_expend, R.id.tv_income).map { f.v<TextView>(it).text.toString() })
        deleteFromDetails(details(activity, f, 1).second)
        m = month(today.substring(0, 7))
        // Deleting the last bill drops the day, but the month itself stays, with income 0.
        assertEquals(0, m.dailyBillDetailList!!.size)
        assertEquals("0", m.totalIncomeAmount)
    }

    /** Swipes row [position] open and taps its 删除 menu item. */
    private fun swipeDelete(f: MonthBillFragment, position: Int) {
        val rv = f.v<SwipeRecyclerView>(R.id.rv_month_bill)
        rows(f)
        // Opens the right menu at once (duration 0), and idling then lets the swipe settle.
        rv.smoothOpenRightMenu(position, 0)
        looper.idleFor(Duration.ofSeconds(1))
        val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
        val menu = row.findViewById<android.view.ViewGroup>(R.id.swipe_right)
        menu.getChildAt(0).performClick()
        looper.idle()
    }

    @Test
    fun b7SwipeDeletesAnEntryOrAWholeDay() {
        append(R.id.rb_canyin, "10")
        append(R.id.rb_gouwu, "4")
        val f = tab().second
        // Swiping an entry removes only that bill.
        swipeDelete(f, 1)
        assertEquals("4", f.v<TextView>(R.id.tv_expend).text.toString())
        assertEquals(listOf("购物"), rows(f).drop(1).map { text(it, R.id.tv_type_name) })
        assertEquals("4", month(today.substring(0, 7)).dailyBillDetailList!!.single().expenditureAmount)

        // Swiping the day header removes the whole day, and the empty-month view returns.
        swipeDelete(f, 0)
        assertEquals(View.VISIBLE, f.v<View>(R.id.ll_month_no_bill).visibility)
        assertEquals("0", f.v<TextView>(R.id.tv_expend).text.toString())
        assertEquals(0, month(today.substring(0, 7)).dailyBillDetailList!!.size)
    }

    /** The tab showing [month] (yyyy-MM), picked with the month picker. */
    private fun tabAt(month: String) = tab().second.also { choose(it.v(R.id.ll_month_choose), "$month-01") }

    @Test
    fun deletesAfterAnEarlierDeleteRemoveTheChosenBillOrDay() {
        append(R.id.rb_lingshi, "5")
        append(R.id.rb_canyin, "9.9")
        // Within a day, rows follow insertion order, so row 1 is the lingshi bill of 5. In the
        // next tab, row 2 is the new 7.77, which leaves only 9.9.
        tab().let { (activity, f) -> deleteFromDetails(details(activity, f, 1).second) }
        append(R.id.rb_canyin, "7.77")
        tab().let { (activity, f) -> deleteFromDetails(details(activity, f, 2).second) }
        assertEquals(listOf("9.9"), month(today.substring(0, 7)).dailyBillDetailList!!.single().userAccountBooks!!.map { it.billAmount })

        for (day in listOf("09", "14", "20")) append(R.id.rb_canyin, "1", "$year-03-$day")
        // Rows run header 20, entry, header 14, entry, header 09, entry, so position 4 is the 09
        // header and that day goes. After 03-03 is added, the same position holds that day's
        // header.
        swipeDelete(tabAt("$year-03"), 4)
        append(R.id.rb_canyin, "1", "$year-03-03")
        swipeDelete(tabAt("$year-03"), 4)
        assertEquals(listOf("03月20日", "03月14日"), month("$year-03").dailyBillDetailList!!.map { it.billDate })
    }
}
