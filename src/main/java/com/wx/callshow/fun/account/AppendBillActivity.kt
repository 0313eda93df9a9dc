/*
 * Adds a new income or expense bill, or edits an existing one, inside a cached list of months
 * stored under "billInfoList". initView shows the expense tab with today's date and, when the
 * "isAppend" extra is 2, fills the screen from intent extras and preselects the stored category.
 * initData wires the tabs, the two category groups, the date field and a keypad that builds an
 * amount or a one-operator expression in tv_amount, which refreshAmount evaluates. On save,
 * selectedDate, billType, billName and the text of tv_amount and et_remarks go through
 * addBillToMonth. Edit mode also corrects totals, moves the entry when its date changes, and
 * returns result code 100.
 */
package com.wx.callshow.`fun`.account

import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import android.widget.RadioButton

import com.umeng.analytics.MobclickAgent
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.account.view.MultiLineRadioGroup
import com.wx.callshow.`fun`.ui.base.BaseActivity
import com.wx.callshow.`fun`.util.RxUtils

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import app.bill.model.BillDetail
import app.bill.model.HomeBillState
import app.bill.model.MonthBillBean
import com.wx.callshow.`fun`.account.util.BillCache
import com.wx.callshow.`fun`.util.ToastUtils

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.wx.callshow.`fun`.account.view.ContainsEmojiEditText
import com.wx.callshow.`fun`.util.StatusBarUtil
import com.wx.callshow.`fun`.util.DateUtil
import lib.keyboard.visibility.visibility.visibility.lib.KeyboardVisibilityListener
import lib.keyboard.visibility.visibility.visibility.lib.RefreshDisplay
import java.util.Date
import picker.view.time.builder.DateDialogBuilder
import picker.view.time.listener.CalendarFragment

import kotlinx.android.synthetic.main.activity_append_billbean.*

/**
 * 记账
 */
class AppendBillActivity : BaseActivity() {

    /**
     * 记账类型 1是记账 2是编辑记账
     */
    var isAppend:Int = 0

    /**
     * 编辑记账需要用到的 账单时间
     */
    private var dailyBillId: Long = 0

    /**
     * 编辑记账需要用到的 账单日期
     */
    private var billDate: String? = null

    // Date of the entry as yyyy-MM-dd. It is set to today in initView and overwritten by the tab
    // reset, by either date picker, or by the edited bill's date. On save its first seven
    // characters form the month key, and addBillToMonth builds both the day key and the entry's
    // billDate from it. The save path reads it with !!, so it must be set before the finish key is
    // used, which initView always does.
    private var selectedDate:String? =null

    /**
     * 编辑记账需要用到的 账单id
     */
    var billId: Long = 0

    /**
     * addBillToMonth 记下的账单，编辑改到另一天时带回它的新 id 和天
     */
    private var addedBill: MonthBillBean.DailyBill.BillItem? = null

    //1-收入 2-支出
    var billType: Int = 2
    // Category name of the entry. The two check listeners write it, and edit mode takes it from
    // the "billName" extra. The tab reset sets it to "". addBillToMonth copies it with !!, so it
    // must not be null when an entry is recorded.
    var billName: String? = null
    // Month passed in the "chooseMonth" extra, set only in edit mode and only when the extra is
    // present; getBillDate returns it.
    var chooseMonth: String? = null
    // Display height in pixels, read from DisplayMetrics in initView.
    var screenHeight: Int = 0

    /**
     * 存储账本内选择时间
     */
    var originalBillDate: String? =null

    // Returns the field as it is; the save path and addBillToMonth read selectedDate directly
    // rather than through this getter.
    fun getSelectedDate(): String? {
        return selectedDate
    }

    // View id of the checked category button, or -1 when none has been checked. The tab listeners
    // pass it to findViewById to uncheck that button, the check listeners overwrite it, and edit
    // mode sets it to the button it preselects.
    var checkedCategoryId: Int = -1

    /**
     * 获取选择标签
     */
    fun getSelectedIndex(): Int {
        return checkedCategoryId
    }

    /**
     * 设置选择标签
     */
    fun setSelectedIndex(index: Int) {
        checkedCategoryId = index
    }


    /**
     * 是否将账目金额的改变使能
     */
    var amountEnabled = true;

    /**
     * 是否使能
     */
    fun isEnabledFlag(): Boolean {
        // amountEnabled starts true and is cleared by the first digit or dot key pressed in edit
        // mode. While it is true, that first key discards the amount loaded from the intent
        // instead of appending to it; in add mode it is never read.
        return amountEnabled
    }

    fun setCategoryName(categoryName: String) {
        this.billName = categoryName
    }

    /**
     * 获取是否为编辑记账
     */
    fun getIsAppend(): Int{
        // 1 or any value other than 2 means add mode; 2 means an existing entry is being edited.
        // Each keypad key and both tab listeners branch on it.
        return isAppend
    }

    /**
     * 获取编辑记账账单名
     */
    fun getCategoryName(): String? {
        return billName
    }

    /**
     * 设置账单日期
     */
    fun setSelectedDate(selectedDate: String?) {
        // Called by the tab reset and by both date pickers. The save path needs a non-null value
        // here, and initView provides it before any listener can run.
        this.selectedDate = selectedDate
    }

    /**
     * 获取编辑记账账单时间
     */
    fun getDailyBillId(): Long {
        // dailyBillId is the id of the daily bill holding the edited entry. The save path matches
        // it against DailyBill.id, and when the entry stays on its day, it is sent back unchanged
        // in the result.
        return dailyBillId
    }

    /**
     * 设置收支类型
     */
    override fun setLayoutId(): Int {
        // The synthetic import at the top refers to this same layout, so the view properties used
        // in initData belong to it.
        return R.layout.activity_append_billbean
    }

    // The listeners set up here share state only through the fields of this class and the text of
    // tv_amount. That text holds either a plain amount such as "12.5" or a pending expression with
    // one operator such as "12.5+3".
    override fun initData() {
        iv_back.setOnClickListener {
            finish()
        }

        ll_expend.setOnClickListener {
            // In add mode, switching to expense discards what was entered: the checked category is
            // unchecked, the name and remarks are emptied, the amount goes back to "0", the date
            // returns to today and the details panel is hidden. In edit mode only the tab visuals
            // below change.
            MobclickAgent.onEvent(this, "expend")
            //记账
            if(getIsAppend()!=2){
                selectBillType(2)
                // The previously checked button is looked up by its view id, stored in
                // checkedCategoryId; both tabs test getSelectedIndex().
                if (getSelectedIndex() != -1) {
                    // The id stored by the check listener can belong to either group, so the
                    // button is looked up on the whole activity. The cast assumes the id still
                    // names a RadioButton.
                    val view: RadioButton = findViewById(getSelectedIndex())
                    view.isChecked = false
                    // Both groups drop their stored id, so neither keeps pointing at the button
                    // that was just unchecked.
                    mrg_income.mCheckedId = -1
                    mrg_expend.mCheckedId = -1
                }
                ll_append_bill_info.visibility = View.GONE
                setCategoryName("")
                et_remarks.setText("")
                tv_amount.text = "0"

                val calendar: Calendar = Calendar.getInstance()
                // Today is written with the same yyyy-MM-dd pattern initView uses, so the month
                // key taken from the first seven characters keeps working after a reset.
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val s: String = formatter.format(calendar.time)
                tv_time.text = s
                setSelectedDate(s)
            }


            // These steps run in both modes. The expense underline shows, its label turns bold,
            // and only the expense category group stays visible.
            view_expend.visibility = View.VISIBLE
            view_income.visibility = View.INVISIBLE
            tv_expend.typeface = Typeface.DEFAULT_BOLD
            tv_income.typeface = Typeface.DEFAULT

            mrg_expend.visibility = View.VISIBLE
            mrg_income.visibility = View.GONE
        }

        ll_income.setOnClickListener {
            // Mirrors the expense tab with type 1. The reset steps are the same but the details
            // panel is hidden last, and the income underline and group become the visible ones.
            MobclickAgent.onEvent(this, "income")
            //记账
            if(getIsAppend()!=2){
                selectBillType(1)
                if (getSelectedIndex() != -1) {
                    val view: RadioButton = findViewById(getSelectedIndex())
                    view.isChecked = false
                    mrg_income.mCheckedId = -1
                    mrg_expend.mCheckedId = -1
                }

                setCategoryName("")
                et_remarks.setText("")
                tv_amount.text = "0"
                val calendar: Calendar = Calendar.getInstance()
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val s: String = formatter.format(calendar.time)
                tv_time.text = s
                setSelectedDate(s)
                ll_append_bill_info.visibility = View.GONE
            }


            view_expend.visibility = View.INVISIBLE
            view_income.visibility = View.VISIBLE
            tv_expend.typeface = Typeface.DEFAULT
            tv_income.typeface = Typeface.DEFAULT_BOLD
            mrg_expend.visibility = View.GONE
            mrg_income.visibility = View.VISIBLE
        }

        // A checked expense category records its view id, forces type 2 and picks the category
        // name by comparing the id with fixed integer constants; an id with no branch gives the
        // name "". Some branches also scroll the page, either fully down through scrollToBottom or
        // to half of getMaxLength. The details panel is then shown.
        mrg_expend.setOnCheckedChangeListener(object : MultiLineRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@AppendBillActivity, "expendType")
                setSelectedIndex(checkedId)
                selectBillType(2)

                when (checkedId) {

                    2131231203 -> {
                        setCategoryName("办公")
                        scrollToBottom()
                    }
                    2131231204 -> {
                        setCategoryName("宠物")
                        scrollToBottom()
                    }
                    2131231205 -> {
                        setCategoryName("餐饮")
                    }
                    2131231206 -> {
                        setCategoryName("礼金")
                        scrollToBottom()
                    }
                    2131231207 -> {
                        setCategoryName("其他")
                        scrollToBottom()
                    }
                    2131231208 -> {
                        setCategoryName("服饰")
                    }
                    2131231209 -> {
                        setCategoryName("购物")
                    }
                    2131231211 -> {
                        setCategoryName("孩子")
                    }
                    2131231215 -> {
                        setCategoryName("居家")
                    }
                    2131231216 -> {
                        setCategoryName("交通")
                    }
                    2131231218 -> {
                        setCategoryName("捐赠")
                        scrollToBottom()
                    }
                    2131231219 -> {
                        setCategoryName("快递")
                        scrollToBottom()
                    }
                    2131231221 -> {
                        setCategoryName("零食")
                    }
                    2131231222 -> {
                        setCategoryName("礼物")
                        scrollToBottom()
                    }
                    2131231223 -> {
                        setCategoryName("旅行")
                        // Scrolls to an absolute offset. With a visible frame 1800 px high,
                        // getMaxLength returns 1200 and the page scrolls to 600.
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231224 -> {
                        setCategoryName("美容")
                    }
                    2131231225 -> {
                        setCategoryName("汽车")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231227 -> {
                        setCategoryName("亲友")
                        scrollToBottom()
                    }
                    2131231228 -> {
                        setCategoryName("日用")
                    }
                    2131231229 -> {
                        setCategoryName("蔬菜")
                    }
                    2131231230 -> {
                        setCategoryName("水果")
                    }
                    2131231231 -> {
                        setCategoryName("书籍")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231232 -> {
                        setCategoryName("社交")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231233 -> {
                        setCategoryName("数码")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231235 -> {
                        setCategoryName("通讯")
                    }
                    2131231236 -> {
                        setCategoryName("维修")
                        scrollToBottom()
                    }
                    2131231237 -> {
                        setCategoryName("学习")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231238 -> {
                        setCategoryName("运动")
                    }
                    2131231239 -> {
                        setCategoryName("医疗")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231240 -> {
                        setCategoryName("烟酒")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231241 -> {
                        setCategoryName("娱乐")
                    }
                    2131231242 -> {
                        setCategoryName("长辈")
                    }
                    2131231243 -> {
                        setCategoryName("住房")
                    }
                    else -> {
                        setCategoryName("")
                    }
                }
                // The panel is shown after any check, including an id that matched no branch.
                ll_append_bill_info.visibility = View.VISIBLE
            }
        })

        // Income categories follow the same steps with type 1 and five constants. No branch here
        // scrolls, and an unmatched id again gives "".
        mrg_income.setOnCheckedChangeListener(object : MultiLineRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@AppendBillActivity, "incomeType")
                setSelectedIndex(checkedId)
                selectBillType(1)
                setCategoryName(
                        when (checkedId) {
                            2131231210 -> "工资"
                            2131231220 -> "理财"
                            2131231212 -> "礼金"
                            2131231213 -> "其他"
                            2131231214 -> "兼职"
                            else -> ""
                        })
                ll_append_bill_info.visibility = View.VISIBLE

            }
        })
        // Taps on the date field reach mDisplayPopup through RxUtils.doubleClick, which calls
        // onEventClick.
        RxUtils.doubleClick(tv_time, object : RxUtils.OnEvent {
            override fun onEventClick() {
                mDisplayPopup()
            }

        })

        // In edit mode the first keypad press replaces the amount loaded from the intent.
        // amountEnabled is cleared and the text emptied before appending, so with "35.00" shown,
        // pressing 0 gives "0". Later presses, and all presses in add mode, only append through
        // appendNumber, which enforces the digit limits. The digit keys 1 to 9 below repeat this
        // pattern with their own digit.
        tv_0.setOnClickListener {
            if(getIsAppend() == 2){
                if(isEnabledFlag()){
                    //先把页面现有数据初始化
                    amountEnabled = false;
                    tv_amount.text = "";
                    appendNumber("0")
                }else{
                    appendNumber("0")
                }
            }else{
                appendNumber("0")
            }

        }

        tv_1.setOnClickListener {
            if(getIsAppend() == 2){
                if(isEnabledFlag()){
                    //先把页面现有数据初始化
                    amountEnabled = false;
                    tv_amount.text = "";
                    appendNumber("1")
                }else{
                    appendNumber("1")
                }
            }else{
                appendNumber("1")
            }
        }

        tv_2.setOnClickListener {
            if(getIsAppend() == 2){
                if(isEnabledFlag()){
                    //先把页面现有数据初始化
                    amountEnabled = false;
                    tv_amount.text = "";
                    appendNumber("2")
                }else{
                    appendNumber("2")
                }
            }else{
                appendNumber("2")
            }
        }

        tv_3.setOnClickListener {
            if(getIsAppend() == 2){
                if(isEnabledFlag()){
                    //先把页面现有数据初始化
                    amountEnabled = false;
                    tv_amount.text = "";
                    appendNumber("3")
                }else{
                    appendNumber("3")
                }
            }else{
                appendNumber("3")
            }
        }

        tv_4.setOnClickListener {
            if(getIsAppend() == 2){
                if(isEnabledFlag()){
                    //先把页面现有数据初始化
                    amountEnabled = false;
                    tv_amount.text = "";
                    appendNumber("4")
                }else{
                    appendNumber("4")
                }
            }else{
                appendNumber("4")
            }

        }

        tv_5.setOnClickListener {
            if(getIsAppend() == 2){
                if(isEnabledFlag()){
                    //先把页面现有数据初始化
                    amountEnabled = false;
                    tv_amount.text = "";
                    appendNumber("5")
                }else{
                    appendNumber("5")
                }
            }else{
                appendNumber("5")
            }
        }

        tv_6.setOnClickListener {
            if(getIsAppend() == 2){
                if(isEnabledFlag()){
                    //先把页面现有数据初始化
                    amountEnabled = false;
                    tv_amount.text = "";
                    appendNumber("6")
                }else{
                    appendNumber("6")
                }
            }else{
                appendNumber("6")
            }
        }

        tv_7.setOnClickListener {
            if(getIsAppend() == 2){
                if(isEnabledFlag()){
                    //先把页面现有数据初始化
                    amountEnabled = false;
                    tv_amount.text = "";
                    appendNumber("7")
                }else{
                    appendNumber("7")
                }
            }else{
                appendNumber("7")
            }
        }

        tv_8.setOnClickListener {
            if(getIsAppend() == 2){
                if(isEnabledFlag()){
                    //先把页面现有数据初始化
                    amountEnabled = false;
                    tv_amount.text = "";
                    appendNumber("8")
                }else{
                    appendNumber("8")
                }
            }else{
                appendNumber("8")
            }
        }

        tv_9.setOnClickListener {
            if(getIsAppend() == 2){
                if(isEnabledFlag()){
                    //先把页面现有数据初始化
                    amountEnabled = false;
                    tv_amount.text = "";
                    appendNumber("9")
                }else{
                    appendNumber("9")
                }
            }else{
                appendNumber("9")
            }
        }

        // The dot key resets the loaded amount to "0" rather than "", so appendDecimalPoint turns
        // it into "0." on that first press in edit mode.
        tv_dot.setOnClickListener {
            if(getIsAppend() == 2){
                if(isEnabledFlag()){
                    //先把页面现有数据初始化
                    amountEnabled = false;
                    tv_amount.text = "0";
                    appendDecimalPoint()
                }else{
                    appendDecimalPoint()
                }
            }else{
                appendDecimalPoint()
            }
        }



        tv_plus.setOnClickListener {

            // The + key has three cases, chosen by the last character. A trailing "-" is swapped
            // for "+". A trailing "+" is left alone. Otherwise any pending operator is evaluated
            // first, so "5+3" becomes "8.00" and then "8.00+".
            val sb = tv_amount.text.toString()

            // This assumes tv_amount is never empty. rl_clear and the initial value keep at least
            // "0" there. An empty text would make monthKey throw.
            val text = sb.substring(sb.length - 1, sb.length)
            if(text == "-"){
                val format3 = sb.substring(0, sb.length - 1)
                tv_amount.text = "$format3+"
            }else if(text == "+"){

            } else {
                val s = if (sb.length >= 1) {
                    sb.substring(0, 1)
                } else {
                    ""
                }
                // A leading "-" is the sign of a negative result, not an operator, so it is
                // skipped when looking for one. "-2.00" gets "+" appended directly, while
                // "-2.00-1" is first evaluated to "-3.00".
                if (s =="-") {
                    val s1 = sb.substring(1, sb.length)

                    if (s1.contains("-") || s1.contains("+")) {
                        refreshAmount()
                    }
                }else{
                    if (sb.contains("-") || sb.contains("+")) {
                        refreshAmount()
                    }
                }
                // tv_amount is read again here because refreshAmount may just have rewritten it.
                tv_amount.text = tv_amount.text.toString() + "+"
            }
            // While an expression is pending the finish key reads "=", so its next tap evaluates
            // the expression instead of saving it.
            tv_finish.text = "="
        }

        // The - key mirrors the + key with the operators swapped. A trailing "+" becomes "-", a
        // trailing "-" is kept, and "7+2" is evaluated to "9.00" before "-" is added.
        tv_minus.setOnClickListener {
            val sb = tv_amount.text.toString()


            val text = sb.substring(sb.length - 1, sb.length)
            if (text == "-") {

            } else if (text == "+") {
                val format3 = sb.substring(0, sb.length - 1)
                tv_amount.text = "${format3}-"
            } else {


                val s = if (sb.length >= 1) {
                    sb.substring(0, 1)
                } else {
                    ""
                }
                if (s =="-") {
                    val s1 = sb.substring(1, sb.length)

                    if (s1.contains("-") || s1.contains("+")) {
                        refreshAmount()
                    }
                }else{
                    if (sb.contains("-") || sb.contains("+")) {
                        refreshAmount()
                    }
                }
                tv_amount.text = tv_amount.text.toString() + "-"
            }
            tv_finish.text = "="
        }

        tv_finish.setOnClickListener {
            // After an operator key the finish key acts as "=": it evaluates and turns back into
            // 完成. Only a tap on 完成 saves.
            if (tv_finish.text == "=") {
                refreshAmount()
                tv_finish.text = "完成"
            } else {
                MobclickAgent.onEvent(this, "appendBill")

                // An amount is saved only if it is not one of the zero spellings listed here and
                // contains no "-". A negative result such as "-3.00" from refreshAmount therefore
                // ends in the toast below, while "8.00" passes.
                if (tv_amount.text != "0" && tv_amount.text != "0.0" && tv_amount.text != "0.00" && tv_amount.text != "0." && !tv_amount.text.contains("-")) {
                    //首先获取缓存信息
                    val billInfoList = BillCache.instance().getList("billInfoList")
                    // HomeBillState.date is compared with this key; "2023-05-14" gives "2023-05".
                    val monthKey = selectedDate!!.substring(0, 7)
                    //如果是新增记账
                    if (getIsAppend() == 1) {
                        //先判断还有没有数据
                        val jzHomeBillManager: MutableList<HomeBillState>
                        if (billInfoList != null) {
                            // The cached list is changed in place before it is stored
                            // again under the same key.
                            jzHomeBillManager = billInfoList
                        } else {
                            jzHomeBillManager = ArrayList<HomeBillState>()
                        }
                        var monthBean: MonthBillBean? = null
                        for (monthState in jzHomeBillManager) {
                            if (monthState.date == monthKey) {
                                monthBean = monthState.jZHomeBillBean
                                // addBillToMonth is called for every month whose key matches, so a
                                // duplicate month key would receive the entry more than once.
                                addBillToMonth(monthBean!!)
                            }
                        }
                        // No month has this key yet. A new HomeBillState gets the key, the entry
                        // is recorded into a fresh MonthBillBean, and the month is inserted in
                        // order.
                        if (monthBean == null) {

                            val billState = HomeBillState()
                            //如果空，new一个对象，日期设置成所选月份
                            billState.date = monthKey

                            val data = MonthBillBean()

                            addBillToMonth(data)

                            billState.jZHomeBillBean = data
                            //如果集合非空，按照时间先后插入对应月份

                            if (jzHomeBillManager.size > 0) {
                                // With months "2023-03" and "2023-07" and the key "2023-05", index
                                // 0 is passed over. If isMonthBefore reports "2023-05" before
                                // "2023-07", the loop stops at index 1 and the new month is
                                // inserted there.
                                var index = 0
                                var isAdd = false
                                for (monthState in jzHomeBillManager) {
                                    val dateData = monthState.date
                                    // The list is kept in month order. The new month goes before
                                    // the first existing entry for which isMonthBefore holds, or at
                                    // the end if there is none.
                                    if (isMonthBefore(monthKey, dateData)) {
                                        isAdd = true
                                        break
                                    }
                                    index++
                                }
                                if (isAdd) jzHomeBillManager.add(index, billState) else jzHomeBillManager.add(billState)
                            } else {
                                jzHomeBillManager.add(billState)
                            }


                        }
                        // The list is written back under the same key whether it came from the
                        // cache or was created just above, so the first saved entry also creates
                        // the cached list.
                        BillCache.instance().putList("billInfoList", jzHomeBillManager)

                        // Add mode closes without setting a result.
                        finish()
                    } else {

                        // Edit mode runs only when a cached list exists. With none, nothing is
                        // stored, no result is set and the screen stays open.
                        if (null != billInfoList) {
                            // The list is read from the cache a second time, and this second
                            // result is the one changed and stored.
                            val billManager = BillCache.instance().getList("billInfoList")
                            if (null != billManager) {
                                // isAdd marks that the edited entry was found and handled, and the
                                // !isAdd tests keep later months, days and entries from being
                                // touched after that. movedToOtherDay marks that the entry was
                                // taken out and must be recorded again under its new date.
                                var isAdd = false
                                var movedToOtherDay = false
                                for (monthState in billManager) {
                                    // The month is found by prefix, so a billDate of "2023-05-14"
                                    // matches the month dated "2023-05". That month's
                                    // jZHomeBillBean and dailyBillDetailList must not be null.
                                    if (billDate!!.startsWith(monthState.date) && !isAdd) {
                                        val jzHomeBillBean = monthState.jZHomeBillBean!!
                                        val dailyBillBeanList = jzHomeBillBean.dailyBillDetailList!!

                                        for (dailyBillBean in dailyBillBeanList) {
                                            // Inside the month, the day is matched by dailyBillId,
                                            // and then the entry by billId.
                                            if (dailyBillBean.id == getDailyBillId() && !isAdd) {
                                                val billBeanList = dailyBillBean.userAccountBooks!!

                                                for(billBean in billBeanList){
                                                    if(billBean.id == billId && !isAdd){
                                                        // If the new date still falls in the stored day, the
                                                        // entry is edited in place. Otherwise it is
                                                        // subtracted and removed from its old day, and
                                                        // movedToOtherDay marks it for re-insertion under the new
                                                        // month below.
                                                        if (originalBillDate!!.startsWith(selectedDate!!)) {
                                                            val format = tv_amount.text.toString()
                                                            // The typed text is passed through BigDecimal, so
                                                            // "25." is stored as "25" and "8.00" stays "8.00".
                                                            val finalTotalAmount = BigDecimal(format).toString()
                                                            // The branch is chosen by the entry's stored
                                                            // billTypeName compared with "收入".
                                                            if(billBean.billTypeName == "收入"){
                                                                // The totals are corrected by the difference. A day
                                                                // income of "30" holding an entry of "10" that is
                                                                // edited to "25" becomes 30 - 10 + 25 = 45, and the
                                                                // month total changes the same way.
                                                                val totalIncomeAmount = BigDecimal(dailyBillBean.incomeAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).add(BigDecimal(finalTotalAmount)).toString()

                                                                dailyBillBean.incomeAmount = totalIncomeAmount
                                                                val totalAmount = BigDecimal(jzHomeBillBean.totalIncomeAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).add(BigDecimal(finalTotalAmount)).toString()
                                                                jzHomeBillBean.totalIncomeAmount = totalAmount
                                                            }else{

                                                                val totalExpenditureAmount = BigDecimal(dailyBillBean.expenditureAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).add(BigDecimal(finalTotalAmount)).toString()
                                                                dailyBillBean.expenditureAmount = totalExpenditureAmount
                                                                val totalAmount = BigDecimal(jzHomeBillBean.totalExpenditureAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).add(BigDecimal(finalTotalAmount)).toString()
                                                                jzHomeBillBean.totalExpenditureAmount = totalAmount
                                                            }

                                                            // The entry's fields are overwritten next; its id,
                                                            // dailyBillId and billTypeName keep their stored
                                                            // values.
                                                            billBean.billAmount = BigDecimal(tv_amount.text.toString()).toString()
                                                            billBean.billDate = selectedDate!!
                                                            billBean.billType = selectedBillType()
                                                            billBean.billName = getCategoryName()!!
                                                            billBean.remarks = et_remarks.text.toString()
                                                        } else {
                                                            // When the entry moves to another date, its old
                                                            // amount is first taken off the old day and month
                                                            // totals. A day expenditure of "45" less an entry of
                                                            // "25" leaves "20".
                                                            if(billBean.billTypeName == "收入"){
                                                                val totalIncomeAmount = BigDecimal(dailyBillBean.incomeAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).toString()
                                                                dailyBillBean.incomeAmount = totalIncomeAmount
                                                                val totalAmount = BigDecimal(jzHomeBillBean.totalIncomeAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).toString()
                                                                jzHomeBillBean.totalIncomeAmount = totalAmount
                                                            }else{
                                                                val totalExpenditureAmount = BigDecimal(dailyBillBean.expenditureAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).toString()
                                                                dailyBillBean.expenditureAmount = totalExpenditureAmount
                                                                val totalAmount = BigDecimal(jzHomeBillBean.totalExpenditureAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).toString()
                                                                jzHomeBillBean.totalExpenditureAmount = totalAmount
                                                            }

                                                            // The entry is removed inside a for-each over
                                                            // billBeanList. The break right after it leaves
                                                            // straight away, so the iterator is never advanced
                                                            // after the removal. The same holds for
                                                            // dailyBillBeanList, whose loop exits just after.
                                                            billBeanList.remove(billBean)
                                                            // A day left with no entries is dropped from its
                                                            // month. A month left with no days is handled by the
                                                            // cleanup loop further down.
                                                            if (billBeanList.size == 0)
                                                                dailyBillBeanList.remove(dailyBillBean)
                                                            movedToOtherDay = true
                                                        }

                                                        isAdd = true
                                                        break
                                                    }
                                                }
                                                // After a move the day loop is left as well, since
                                                // dailyBillBeanList may just have been changed.
                                                if(movedToOtherDay){
                                                    isAdd = true
                                                    break
                                                }

                                            }
                                        }
                                    }
                                }
                                //先判断还有没有数据
                                if (movedToOtherDay) {
                                    // The edited entry moved to another day. addBillToMonth records it
                                    // into the month bean for the new month, or into a new bean if
                                    // no month with that key exists yet.
                                    var monthBean: MonthBillBean? = null
                                    for (monthState in billManager) {
                                        if (monthState.date == monthKey) {
                                            monthBean = monthState.jZHomeBillBean
                                            addBillToMonth(monthBean!!)
                                        }
                                    }
                                    // When the new month does not exist yet, it is built and
                                    // inserted in order exactly as in add mode, but into
                                    // billManager.
                                    if (monthBean == null) {

                                        val billState = HomeBillState()
                                        //如果空，new一个对象，日期设置成所选月份
                                        billState.date = monthKey
                                        val data = MonthBillBean()
                                        addBillToMonth(data)
                                        billState.jZHomeBillBean = data
                                        //如果集合非空，按照时间先后插入对应月份
                                        if (billManager.size > 0) {
                                            var index = 0
                                            // This isAdd shadows the outer flag and only tracks
                                            // whether an insertion index was found.
                                            var isAdd = false
                                            for (monthState in billManager) {
                                                val dateData = monthState.date
                                                if (isMonthBefore(monthKey, dateData)) {
                                                    isAdd = true
                                                    break
                                                }
                                                index++
                                            }
                                            if (isAdd) billManager.add(index, billState) else billManager.add(billState)
                                        } else {
                                            billManager.add(billState)
                                        }
                                    }
                                }
                                // At most one month is removed here: the first one whose daily
                                // list is empty. The loop is left straight after that change to
                                // the list it iterates. Months whose daily list is null are
                                // skipped.
                                for(monthState in billManager){
                                    val jzHomeBillBean = monthState.jZHomeBillBean!!

                                    if(null == jzHomeBillBean.dailyBillDetailList)continue
                                    val dailyBillBeanList = monthState.jZHomeBillBean!!.dailyBillDetailList!!

                                    if(dailyBillBeanList.size<=0){
                                        billManager.remove(monthState)
                                        break
                                    }
                                }
                                // The changed list is stored before the result is built.
                                BillCache.instance().putList("billInfoList", billManager)


                                val billDetail = BillDetail()
                                // The result amount is parsed again from tv_amount, with the same
                                // text the totals above used.
                                val amount = BigDecimal(tv_amount.text.toString())
                                billDetail.billAmount = amount
                                billDetail.billDate = selectedDate

                                billDetail.billType = selectedBillType()
                                billDetail.billName = getCategoryName()
                                billDetail.remarks = et_remarks.text.toString()

                                // addedBill is set only by addBillToMonth, which in edit mode runs
                                // only after a move. An in-place edit therefore returns the
                                // original billId and dailyBillId, and a moved entry returns the
                                // ids it received on its new day.
                                billDetail.id = addedBill?.id ?: billId
                                ToastUtils.show("修改成功")
                                // The result reuses the intent that started this screen, so its
                                // original extras travel back together with the three added here.
                                intent.putExtra("singleBillBean", billDetail)
                                intent.putExtra("dailyBillId", addedBill?.dailyBillId ?: getDailyBillId())
                                intent.putExtra("chooseMonth", monthKey)
                                // Result code 100 carries the edited BillDetail back to the caller
                                // under the key "singleBillBean", with the day and month that now
                                // hold it.
                                setResult(100, intent)
                                finish()

                            }
                        }

                    }

                } else {
                    ToastUtils.show("输入金额必须大于0~")
                }

            }


        }

        // Backspace. "0" stays "0", a single other character becomes "0", and anything longer
        // loses its last character, so "12+3" becomes "12+".
        rl_clear.setOnClickListener {
            val content: String = tv_amount.text.toString()
            if (content.length == 1 && content == "0") {
                tv_amount.text = "0"
            } else {
                var replace: String = content.substring(0, content.length - 1)

                if (replace.isEmpty()) {
                    replace = "0"
                    tv_amount.text = replace
                } else {
                    tv_amount.text = replace
                }
            }
            // This checks the text after the deletion, so removing the trailing operator of
            // "5+" turns the key back into 完成.
            if (!tv_amount.text.contains("+") && !tv_amount.text.contains("-")) {
                tv_finish.text = "完成"
            }


            // Above 19 characters the amount is drawn at 15sp, otherwise at 18sp. appendNumber
            // applies the same rule after each digit.
            if (tv_amount.text.length > 19) {
                tv_amount.textSize = 15f
            } else {
                tv_amount.textSize = 18f
            }

        }
    }



    // Cached visible-frame height in pixels. 0 means not measured yet, so getMaxLength measures
    // again on each call until a non-zero height is stored.
    private var maxLength = 0

    /**
     * 获取显示屏幕最大宽高
     */
    fun getMaxLength(): Int {
        // The visible frame of the decor view gives the height on the first call. Every call
        // returns two thirds of it, so 1800 px gives (1800/1.5).toInt() = 1200.
        if (maxLength == 0) {
            //获取到根布局
            val decorView = window.decorView
            //获取显示Rect
            val outRect = Rect()
            //将当前显示区域ayout参数获取到outRect中
            decorView.getWindowVisibleDisplayFrame(outRect)
            maxLength = outRect.bottom - outRect.top
        }
        return (maxLength/1.5).toInt()
    }


    // Wheel picker state: year, month from 1 to 12 and day, starting at today. mDisplayPopup opens
    // on them and its confirm callback updates them.
    private var selectedYear: Int = Calendar.getInstance().get(Calendar.YEAR)

    // Calendar.MONTH counts from 0, so one is added to match the picker's 1-based months.
    private var selectedMonth: Int = Calendar.getInstance().get(Calendar.MONTH)+1

    private var selectedDay: Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /**
     * 日期选择
     */
    private fun mDisplayPopup() {
        // A new bottom dialog and date wheel are built on each opening.
        val bottomDialog = cn.addapp.pickers.dialog.widget.base.BottomDialog(this)
        val datePicker = cn.addapp.pickers.picker.DatePicker(this)
        // The picker allows dates from 1 January three years before the selected year up to today.
        datePicker.setDateRangeStart(selectedYear - 3,1,1)
        // The range ends at today's date, which is read at each opening.
        val today = Calendar.getInstance()
        datePicker.setDateRangeEnd(today.get(Calendar.YEAR),today.get(Calendar.MONTH)+1,today.get(Calendar.DAY_OF_MONTH))
        // The wheel opens on the last picked date, or today if none was picked. The edited bill's
        // date is not used here.
        datePicker.setSelectedItem(selectedYear, selectedMonth,selectedDay)
        datePicker.setWeightEnable(true)
        datePicker.setNormalTextColor(Color.BLACK)
        datePicker.setLabel("","", "")
        datePicker.setTitleTextSize(16)
        datePicker.setTitleTextColor(Color.BLACK)
        datePicker.setCancelTextColor(Color.GRAY)
        datePicker.setLabelTextColor(Color.BLACK)
        datePicker.setTextColor(Color.BLACK)
        datePicker.setSubmitTextColor(resources.getColor(R.color.navigationBarColor))
        datePicker.setCycleDisable(true)
        datePicker.setTopLineVisible(false)
        datePicker.setTopHeight(45)
        datePicker.setTextSize(16)
        // On confirm, the picked parts, which arrive as strings, update the picker state, the date
        // field and selectedDate. The tab reset later sets selectedDate back to today but leaves
        // the picker fields as they are.
        datePicker.setOnDatePickListener(cn.addapp.pickers.listeners.OnDatePickListener { year, month, day ->
            selectedYear = Integer.valueOf(year)
            selectedMonth = Integer.valueOf(month)
            selectedDay = Integer.valueOf(day)
            // The picker hands zero-padded strings, so the date is yyyy-MM-dd like elsewhere.
            var str = year+"-"+month+"-"+day
            tv_time.text = "$year-$month-$day"
            setSelectedDate(str)
        })
        datePicker.addView(bottomDialog)
        bottomDialog.show()

    }

    // Setup runs in this order: status bar, keyboard watcher, default expense tab with today's
    // date, and then, only for isAppend 2, the entry loaded from the intent extras.
    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar(this)
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))


        // While the details panel is visible, an open soft keyboard hides the bottom area and
        // shows the cursor in the remarks field. Closing the keyboard restores both. With the
        // panel hidden the callback changes nothing.
        RefreshDisplay.refreshDisplay(this, true, object : KeyboardVisibilityListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                //软键盘显示状态变化的回调

                //打开的情况下  才处理
                if (findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility == View.VISIBLE) {

                    if (isOpen) {
                        //键盘由隐藏变为显示
                        //隐藏底部的业务逻辑
                        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                        findViewById<ContainsEmojiEditText>(R.id.et_remarks).isCursorVisible = true
                    } else {
                        //说明是由显示变为隐藏  恢复到默认的布局状态即可
                        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                        findViewById<ContainsEmojiEditText>(R.id.et_remarks).isCursorVisible = false
                    }

                }
            }
        })

        // 高度的单位为像素
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        screenHeight = dm.heightPixels
        //switchExpend
        findViewById<View>(R.id.view_expend).visibility = View.VISIBLE
        findViewById<View>(R.id.view_income).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT_BOLD
        findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT
        findViewById<MultiLineRadioGroup>(R.id.mrg_expend).visibility = View.VISIBLE
        findViewById<MultiLineRadioGroup>(R.id.mrg_income).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.GONE


        // Today in yyyy-MM-dd is shown and used as the entry date unless edit mode replaces it
        // below.
        val cd = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_time).text = format.format(cd.time)
        selectedDate = format.format(cd.time)

        // isAppend 2 means an existing bill is being edited and its fields come from the
        // intent; any other value, including the default 1, leaves the screen in add mode.
        isAppend = intent.getIntExtra("isAppend", 1)
        // billId is read in both modes and is 0 when the extra is missing.
        billId = intent.getLongExtra("billId", 0)
        intent.getLongExtra("billDateId", 0)
        if (isAppend == 2) {
            intent.getStringExtra("chooseMonth")?.run {
                chooseMonth = this
            }
            billName = intent.getStringExtra("billName")
            // The amount text is shown exactly as given in the extra. amountEnabled stays true, so
            // the first keypad key replaces this text.
            findViewById<TextView>(R.id.tv_amount).text = intent.getStringExtra("billAmount")
            // billDate, originalBillDate and selectedDate all start as the stored date. The save
            // path finds the stored entry through billDate and compares originalBillDate with the
            // selectedDate the user may have changed.
            billDate = intent.getStringExtra("billDate")
            originalBillDate = billDate
            selectedDate = billDate
            findViewById<TextView>(R.id.tv_time).text = selectedDate
            findViewById<ContainsEmojiEditText>(R.id.et_remarks).setText(intent.getStringExtra("remarks"))
            val billTypeName: String? = intent.getStringExtra("billTypeName")
            // dailyBillId takes the "dailyBillId" extra, 0 when absent.
            dailyBillId = intent.getLongExtra("dailyBillId", 0)

            // Only the exact type name 支出 opens the entry as an expense. Anything else, including
            // a missing extra, opens it as income. The tab of the other type is hidden, so the
            // type cannot be switched while editing.
            if (billTypeName == "支出") {
                billType = 2
                findViewById<LinearLayout>(R.id.ll_income).visibility = View.GONE
                findViewById<View>(R.id.view_expend).visibility = View.GONE
                findViewById<View>(R.id.view_income).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT_BOLD
                findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT
                findViewById<MultiLineRadioGroup>(R.id.mrg_expend).visibility = View.VISIBLE
                findViewById<MultiLineRadioGroup>(R.id.mrg_income).visibility = View.GONE
                // 根据账单名称选中对应分类的单选按钮
                var radioButton = 0
                when (billName) {
                    "餐饮" -> {
                        radioButton = 2131231205
                    }
                    "购物" -> {
                        radioButton = 2131231209
                    }
                    "孩子" -> {
                        radioButton = 2131231211
                    }
                    "住房" -> {
                        radioButton = 2131231243
                    }
                    "娱乐" -> {
                        radioButton = 2131231241
                    }
                    "亲友" -> {
                        radioButton = 2131231227
                        scrollToBottom()
                    }
                    "交通" -> {
                        radioButton = 2131231216
                    }
                    "服饰" -> {
                        radioButton = 2131231208
                    }
                    "数码" -> {
                        radioButton = 2131231233
                        // scrollBy moves relative to the current offset, unlike the absolute
                        // scrollTo in the check listener, and it runs only after the 300 ms delay.
                        findViewById<ScrollView>(R.id.scroll).postDelayed({
                            findViewById<ScrollView>(R.id.scroll).scrollBy(0, getMaxLength() / 2)
                        }, 300)
                    }
                    "社交" -> {
                        radioButton = 2131231232
                        findViewById<ScrollView>(R.id.scroll).postDelayed({
                            findViewById<ScrollView>(R.id.scroll).scrollBy(0, getMaxLength() / 2)
                        }, 300)
                    }
                    "日用" -> {
                        radioButton = 2131231228
                    }
                    "学习" -> {
                        radioButton = 2131231237
                        scrollToBottom()
                    }
                    "维修" -> {
                        radioButton = 2131231236
                        scrollToBottom()
                    }
                    "书籍" -> {
                        radioButton = 2131231231
                        scrollToBottom()
                    }
                    "礼金" -> {
                        radioButton = 2131231206
                        scrollToBottom()
                    }
                    "零食" -> {
                        radioButton = 2131231221
                    }
                    "通讯" -> {
                        radioButton = 2131231235
                    }
                    "蔬菜" -> {
                        radioButton = 2131231229
                    }
                    "烟酒" -> {
                        radioButton = 2131231240
                        findViewById<ScrollView>(R.id.scroll).postDelayed({
                            findViewById<ScrollView>(R.id.scroll).scrollBy(0, getMaxLength() / 2)
                        }, 300)
                    }
                    "礼物" -> {
                        radioButton = 2131231222
                        scrollToBottom()
                    }
                    "运动" -> {
                        radioButton = 2131231238
                    }
                    "汽车" -> {
                        radioButton = 2131231225
                        scrollToBottom()
                    }
                    "居家" -> {
                        radioButton = 2131231215
                    }
                    "水果" -> {
                        radioButton = 2131231230
                    }
                    "其他" -> {
                        radioButton = 2131231207
                        scrollToBottom()
                    }
                    "旅行" -> {
                        radioButton = 2131231223
                        findViewById<ScrollView>(R.id.scroll).postDelayed({
                            findViewById<ScrollView>(R.id.scroll).scrollBy(0, getMaxLength() / 2)
                        }, 300)
                    }
                    "办公" -> {
                        radioButton = 2131231203
                        scrollToBottom()
                    }
                    "宠物" -> {
                        radioButton = 2131231204
                        scrollToBottom()
                    }
                    "快递" -> {
                        radioButton = 2131231219
                        scrollToBottom()
                    }
                    "捐赠" -> {
                        radioButton = 2131231218
                        scrollToBottom()
                    }
                    "医疗" -> {
                        radioButton = 2131231239
                        scrollToBottom()
                    }
                    "美容" -> {
                        radioButton = 2131231224
                    }
                    "长辈" -> {
                        radioButton = 2131231242
                    }
                    else -> {
                        radioButton = 2131231205
                    }
                }
                // Checking the button and storing its id in both checkedCategoryId and the group's
                // mCheckedId keeps all three in step, so a later tab tap could find and uncheck
                // it.
                findViewById<RadioButton>(radioButton).isChecked = true
                checkedCategoryId = radioButton
                findViewById<MultiLineRadioGroup>(R.id.mrg_expend).mCheckedId = radioButton
            } else {
                billType = 1
                findViewById<LinearLayout>(R.id.ll_expend).visibility = View.GONE
                findViewById<View>(R.id.view_expend).visibility = View.INVISIBLE
                findViewById<View>(R.id.view_income).visibility = View.GONE
                findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT
                findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT_BOLD
                findViewById<MultiLineRadioGroup>(R.id.mrg_expend).visibility = View.GONE
                findViewById<MultiLineRadioGroup>(R.id.mrg_income).visibility = View.VISIBLE
                // 根据账单名称选中对应分类的单选按钮
                var radioButton = 0
                // Income names map to their buttons the same way, and an unknown name falls back
                // to the constant used for 工资.
                when (billName) {
                    "工资" -> {
                        radioButton = 2131231210
                    }
                    "礼金" -> {
                        radioButton = 2131231212
                    }
                    "理财" -> {
                        radioButton = 2131231220
                    }
                    "兼职" -> {
                        radioButton = 2131231214
                    }
                    "其他" -> {
                        radioButton = 2131231213
                    }
                    else -> {
                        radioButton = 2131231210
                    }
                }
                findViewById<RadioButton>(radioButton).isChecked = true
                checkedCategoryId = radioButton
                findViewById<MultiLineRadioGroup>(R.id.mrg_income).mCheckedId = radioButton
            }
            // The details panel opens at once in edit mode, since a category is already chosen.
            findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.VISIBLE
        }
    }

    /** Status bar over the title: transparent, with dark icons. */
    private fun setupStatusBar(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        StatusBarUtil.darkMode(activity, true)
    }

    // Returns true only when nowDate is strictly earlier than compareDate, both parsed as
    // yyyy-MM-dd. Equal dates give false, and text that does not parse makes parse throw
    // ParseException.
    fun isDateBefore(nowDate: String, compareDate: String): Boolean {
        // 时间的格式的构造
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val dateNow = sdf.parse(nowDate)
        val dateCompare = sdf.parse(compareDate)
        if(dateNow.before(dateCompare)) {
            return true
        }
        return false
    }

    // 计算金额框中的一次加法或减法
    fun refreshAmount() {
        // Evaluates one binary expression in tv_amount and writes the result with two decimals.
        // "12.5+3" gives 15.5, shown as "15.50", and "7+" gives "7.00" because an empty part
        // counts as zero.
        val amount = findViewById<TextView>(R.id.tv_amount).text.toString()
        val firstNumber = if (amount.isNotEmpty()) amount.substring(0, 1) else ""
        val decimal: BigDecimal

        var result = 0.0

        // A leading "-" belongs to the first number. It is stripped before splitting on the
        // operator and then put back on the first part, so "-5+3" gives -5 + 3 and is shown as
        // "-2.00".
        if (firstNumber == "-") {
            val newAmount = amount.substring(1, amount.length)
            // With no operator in the text, neither branch runs and result stays 0.0, so the
            // box shows "0.00". If both "+" and "-" appear, the "-" branch runs last and its
            // result is the one kept.
            if (newAmount.contains("+")) {
                val findNumberArray = newAmount.split("+")
                var number1 = BigDecimal("-0.0")
                number1 = if (findNumberArray[0].isEmpty()) BigDecimal("-0.0") else BigDecimal("-" + findNumberArray[0])
                var number2 = BigDecimal("0.0")
                number2 = if (findNumberArray[1].isEmpty()) BigDecimal("0.0") else BigDecimal(findNumberArray[1])
                // The sum is converted to a double here, so the result passes through binary
                // floating point before it is rounded.
                result = number1.add(number2).toDouble()
            }
            if (newAmount.contains("-")) {
                val findNumberArray = newAmount.split("-")
                var number1 = BigDecimal("-0.0")
                number1 = if (findNumberArray[0].isEmpty()) BigDecimal("-0.0") else BigDecimal("-" + findNumberArray[0])
                var number2 = BigDecimal(0.0)
                number2 = if (findNumberArray[1].isEmpty()) BigDecimal(0.0) else BigDecimal(findNumberArray[1])
                result = number1.subtract(number2).toDouble()
            }
        } else {
            if (amount.contains("+")) {
                val findNumberArray = amount.split("+")
                var number1 = BigDecimal("0.0")
                number1 = if (findNumberArray[0].isEmpty()) BigDecimal("0.0") else BigDecimal(findNumberArray[0])
                var number2 = BigDecimal("0.0")
                number2 = if (findNumberArray[1].isEmpty()) BigDecimal("0.0") else BigDecimal(findNumberArray[1])
                result = number1.add(number2).toDouble()
            }
            if (amount.contains("-")) {
                val findNumberArray = amount.split("-")
                var number1 = BigDecimal("0.0")
                number1 = if (findNumberArray[0].isEmpty()) BigDecimal("0.0") else BigDecimal(findNumberArray[0])
                var number2 = BigDecimal(0.0)
                number2 = if (findNumberArray[1].isEmpty()) BigDecimal(0.0) else BigDecimal(findNumberArray[1])
                result = number1.subtract(number2).toDouble()
            }
        }
        // BigDecimal(result) keeps the exact binary value of the double, and setScale(2,
        // ROUND_HALF_UP) then rounds it. For example, 0.1 + 0.2 is 0.30000000000000004 as a double
        // and is shown as "0.30".
        decimal = BigDecimal(result)
        findViewById<TextView>(R.id.tv_amount).setText(decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
    }

    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
    // the list. A Sunday gives index 0 and 星期日, and the check below keeps the index from going
    // negative.
    fun getWeekDay(date: Date): String {
        val weekDays = arrayListOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        var itemWeekDay = ""
        val cal = Calendar.getInstance()
        cal.time = date

        var weekIndex = cal[Calendar.DAY_OF_WEEK] - 1
        if (weekIndex < 0) {
            weekIndex = 0
        }
        itemWeekDay = weekDays[weekIndex]
        return itemWeekDay
    }


    // Records the current amount, type, category, remarks and selectedDate into one month bean.
    // The month total for billType grows by the amount, and the entry then joins the daily bill
    // for the same day, or a new daily bill is created and placed by date. The entry created is
    // kept in addedBill. tv_amount must hold a plain number, since BigDecimal parses it directly.
    fun addBillToMonth(bean: MonthBillBean) {
        if (billType == 1) {
            // Month totals are stored as strings and summed with BigDecimal, so the stored total
            // must itself parse as a number.
            bean.totalIncomeAmount = BigDecimal(bean.totalIncomeAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())).toString()
        } else {
            bean.totalExpenditureAmount = BigDecimal(bean.totalExpenditureAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())).toString()
        }

        val dateArray = selectedDate!!.split("-")
        // The day key holds month and day only, so "2023-05-14" gives "05月14日". The year comes
        // from the month bean the key is stored in.
        val dayKey = dateArray[1] + "月" + dateArray[2] + "日"

        val date = DateUtil.strToDate(selectedDate!!, "yyyy-MM-dd")
        val cal = Calendar.getInstance()
        cal.time = date

        var itemWeekDay = getWeekDay(date)
        var dailyBillList: MutableList<MonthBillBean.DailyBill> = arrayListOf()
        if (bean.dailyBillDetailList != null) {
            dailyBillList = bean.dailyBillDetailList!!
        }

        var foundDayBill = false
        // The loop has no break, so every daily bill with this key receives the amount and a new
        // entry.
        for (dailyBill in dailyBillList) { // 找到对应的每日账单
            if (dayKey == dailyBill.billDate) {
                if (billType == 1) {
                    // The day total grows by the same amount as the month total above.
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
                // Item ids are one more than the largest in the daily bill, so they stay unique
                // after removals.
                billItem.id = (userAccountBooks.maxOfOrNull { it.id } ?: 0L) + 1L
                billItem.dailyBillId = dailyBill.id
                if (billType == 1) {
                    billItem.billTypeName = "收入"
                } else {
                    billItem.billTypeName = "支出"
                }
                billItem.billDate = selectedDate!!
                billItem.billAmount = findViewById<TextView>(R.id.tv_amount).text.toString()
                userAccountBooks.add(billItem)
                // addedBill ends up as the last entry this call created.
                addedBill = billItem
                dailyBill.userAccountBooks = userAccountBooks
                bean.dailyBillDetailList = dailyBillList
                foundDayBill = true
            }
        }

        if (!foundDayBill) { // 未找到天账单
            val billBean = MonthBillBean.DailyBill()
            if (billType == 1) {
                // A fresh DailyBill's total is parsed as the starting value, so its default must
                // parse as a number.
                billBean.incomeAmount = BigDecimal(billBean.incomeAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())).toString()
            } else {
                billBean.expenditureAmount = BigDecimal(billBean.expenditureAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())).toString()
            }
            billBean.billDate = dayKey
            billBean.weekFlag = itemWeekDay
            // Daily bill ids are also one more than the largest, counted before this bill is
            // inserted.
            billBean.id = (dailyBillList.maxOfOrNull { it.id } ?: 0L) + 1L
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
            billItem.id = (userAccountBooks.maxOfOrNull { it.id } ?: 0L) + 1L
            billItem.dailyBillId = billBean.id
            billItem.billAmount = findViewById<TextView>(R.id.tv_amount).text.toString()
            userAccountBooks.add(billItem)
            addedBill = billItem
            billBean.userAccountBooks = userAccountBooks
            // Days are kept newest first. The new day goes before the first day whose first entry
            // is not later than selectedDate. With days 05-20 and 05-10 and a new 05-14, 05-14 is
            // before 05-20, so the index moves to 1; 05-14 is not before 05-10, so the new day is
            // inserted at 1.
            if (dailyBillList.size > 0) {
                var foundPriorDay = false
                var isBefore = false
                var insertIndex = 0
                for (userItem in dailyBillList) {
                    // Each existing day must have a non-null entry list with at least one entry,
                    // since its first entry's date stands for the whole day.
                    val itemBillDate = userItem.userAccountBooks!![0].billDate
                    val selectedDate = selectedDate!!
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
                // This is reached when selectedDate is earlier than every existing day.
                // insertIndex then equals the list size, so the day is appended at the end.
                if (!foundPriorDay) {
                    dailyBillList.add(insertIndex, billBean)
                }
            } else {
                dailyBillList.add(billBean)
            }
            bean.dailyBillDetailList = dailyBillList
        }
    }


    // Appends a typed digit to the amount text and adjusts the text size to fit.
    fun appendNumber(number:String){

        // A lone "0" is treated as empty, so the first digit replaces it. "0" followed by 5 gives
        // "5", while "0" followed by 0 stays "0".
        var oldAmount = "${tv_amount.text}"
        if (oldAmount == "0"){
            oldAmount = ""
        }
        val oldAmountLength = oldAmount.length    //原来数字的长度

        val beginningWith:String
        beginningWith = if (oldAmountLength>=1){
            oldAmount.substring(0,1)
        }else{
            ""
        }

        // A text starting with "-" is a negative first operand. The sign is cut off, the rest is
        // checked as in the unsigned case, and the sign is put back on every write.
        if (beginningWith=="-"){    //以负号开头
            val price = oldAmount.length
            val subPrice = oldAmount.substring(1,price)
            if (subPrice.contains("+")){    //如果是加法

                val splitPrice = subPrice.split("+")
                // When the second operand has a point, a digit is appended only while that operand
                // has fewer than two decimals. "-2.00+1.5" accepts one more digit, and
                // "-2.00+1.55" accepts none.
                if(splitPrice[1].contains(".")){
                    if (splitPrice[1].split(".")[1].length < 2){
                        tv_amount.text = "-${subPrice}${number}"
                    }
                }else{
                    //如果只输入了个0的情况
                    val price2 = splitPrice[1]
                    if (price2.length >= 1){
                        val zeroBeginningWith = price2.substring(0,1)
                        // A second operand that is exactly "0" is replaced rather than extended,
                        // so "-2.00+0" followed by 7 becomes "-2.00+7", and another 0 is ignored.
                        // Integer parts stop at eight digits through the length < 8 checks.
                        if (zeroBeginningWith == "0"){
                            if (number != "0" && (splitPrice[1].length < 8)){
                                val zero = subPrice.substring(0,subPrice.length-1)
                                tv_amount.text = "-${zero}${number}"
                            }
                        }else if(splitPrice[1].length < 8){
                            tv_amount.text = "-${subPrice}${number}"
                        }
                    }else if(splitPrice[1].length < 8){
                        tv_amount.text = "-${subPrice}${number}"
                    }
                }
            }else if(subPrice.contains("-")){      //如果是减法也走这里
                val splitPrice = subPrice.split("-")
                if(splitPrice[1].contains(".")){
                    if (splitPrice[1].split(".")[1].length < 2){
                        tv_amount.text = "-${subPrice}${number}"
                    }
                }else{
                    //如果只输入了个0的情况
                    val price2 = splitPrice[1]
                    if (price2.length >= 1){
                        val zeroBeginningWith = price2.substring(0,1)
                        if (zeroBeginningWith == "0"){
                            if (number != "0" && (splitPrice[1].length < 8)){
                                val zero = subPrice.substring(0,subPrice.length-1)
                                tv_amount.text = "-${zero}${number}"
                            }
                        }else if(splitPrice[1].length < 8){
                            tv_amount.text = "-${subPrice}${number}"
                        }
                    }else if(splitPrice[1].length < 8){
                        tv_amount.text = "-${subPrice}${number}"
                    }
                }
            }
            else{
                // With no operator after the sign, the limits apply to the number itself: two
                // decimals, or eight integer digits.
                if(subPrice.contains(".")){
                    if (subPrice.split(".")[1].length < 2){
                        tv_amount.text = "-${subPrice}${number}"
                    }
                }else if(subPrice.length < 8){
                    tv_amount.text = "-${subPrice}${number}"
                }
            }
        }else{          //不以负号开头

            // Unsigned text with a point anywhere in it: the operator, if there is one, decides
            // which part is checked.
            if (oldAmount.contains(".")){  //如果有小数点

                if (oldAmount.contains("+")){
                    val splitOldAmount = oldAmount.split("+")
                    if (splitOldAmount[1].contains(".")){
                        if (splitOldAmount[1].split(".")[1].length < 2){
                            tv_amount.text = "${oldAmount}${number}"
                        }
                    }else{
                        //如果只输入了个0的情况
                        val price2 = splitOldAmount[1]
                        if (price2.length >= 1){
                            val zeroBeginningWith = price2.substring(0,1)
                            if (zeroBeginningWith == "0"){
                                if (number != "0" && (splitOldAmount[1].length < 8)){
                                    val zero = oldAmount.substring(0,oldAmount.length-1)
                                    tv_amount.text = "$zero${number}"
                                }
                            }else if(splitOldAmount[1].length < 8){
                                tv_amount.text = "${oldAmount}${number}"
                            }
                        }else if(splitOldAmount[1].length < 8){
                            tv_amount.text = "${oldAmount}${number}"
                        }
                    }
                }else if (oldAmount.contains("-")){
                    val splitOldAmount = oldAmount.split("-")
                    if (splitOldAmount[1].contains(".")){
                        if (splitOldAmount[1].split(".")[1].length < 2){
                            tv_amount.text = "${oldAmount}${number}"
                        }
                    }else{
                        //如果只输入了个0的情况
                        val price2 = splitOldAmount[1]
                        if (price2.length >= 1){
                            val zeroBeginningWith = price2.substring(0,1)
                            if (zeroBeginningWith == "0"){
                                if (number != "0" && (splitOldAmount[1].length < 8)){
                                    val zero = oldAmount.substring(0,oldAmount.length-1)
                                    tv_amount.text = "$zero${number}"
                                }
                            }else if(splitOldAmount[1].length < 8){
                                tv_amount.text = "${oldAmount}${number}"
                            }
                        }else if(splitOldAmount[1].length < 8){
                            tv_amount.text = "${oldAmount}${number}"
                        }
                    }
                }else{
                    // With no operator, the fraction after the only point takes another digit
                    // while it is shorter than two, so "3.5" followed by 7 gives "3.57", after
                    // which further digits are ignored.
                    val result = oldAmount.split(".")
                    if (result[1].length < 2){
                        tv_amount.text = "${oldAmount}${number}"
                    }
                }
            }else {
                //加法操作
                if (oldAmount.contains("+")){
                    // Without a point, "5+0" followed by 3 gives "5+3", and the second operand
                    // stops growing at eight digits.
                    val splitOldAmount = oldAmount.split("+")
                    val price2 = splitOldAmount[1]
                    if (price2.length >= 1){
                        val zeroBeginningWith = price2.substring(0,1)
                        if (zeroBeginningWith == "0"){
                            if (number != "0" && (splitOldAmount[1].length < 8)){
                                val zero = oldAmount.substring(0,oldAmount.length-1)
                                tv_amount.text = "$zero${number}"
                            }
                        }else if(splitOldAmount[1].length < 8){
                            tv_amount.text = "${oldAmount}${number}"
                        }
                    }else if(splitOldAmount[1].length < 8){
                        tv_amount.text = "${oldAmount}${number}"
                    }

                }else if (oldAmount.contains("-")){
                    //减法操作
                    val splitOldAmount = oldAmount.split("-")
                    val price2 = splitOldAmount[1]
                    if (price2.length >= 1){
                        val zeroBeginningWith = price2.substring(0,1)
                        if (zeroBeginningWith == "0"){
                            if (number != "0" && (splitOldAmount[1].length < 8)){
                                val zero = oldAmount.substring(0,oldAmount.length-1)
                                tv_amount.text = "$zero${number}"
                            }
                        }else if(splitOldAmount[1].length < 8){
                            tv_amount.text = "${oldAmount}${number}"
                        }
                    }else if(splitOldAmount[1].length < 8){
                        tv_amount.text = "${oldAmount}${number}"
                    }
                }else{
                    // A plain integer stops at eight digits: "1234567" takes one more digit, and
                    // "12345678" takes none.
                    if (oldAmount.length < 8){
                        tv_amount.text = "${oldAmount}${number}"
                    }
                }
            }
        }

        if (tv_amount.text.length > 19){
            tv_amount.textSize = 15F
        }else{
            tv_amount.textSize = 18F
        }
    }

    // Returns the month from the "chooseMonth" extra, which is null in add mode.
    fun getBillDate(): String? {
        return this.chooseMonth
    }


    // Calendar dialog allowing 1 January 1900 to 1 January 2100, with 1 - 1 because Calendar
    // months are zero-based, opening on today. A chosen date is written as yyyy-MM-dd to tv_time
    // and selectedDate and logs an analytics event. Unlike mDisplayPopup, it leaves selectedYear,
    // selectedMonth and selectedDay unchanged.
    fun showDatePicker() {
        val nowDate: Calendar = Calendar.getInstance()
        val beforeDate: Calendar = Calendar.getInstance()
        beforeDate.set(1900, 1 - 1, 1)
        val afterDate: Calendar = Calendar.getInstance()
        afterDate.set(2100, 1 - 1, 1)
        val datePickerBuilder: DateDialogBuilder =
            DateDialogBuilder(this,
                CalendarFragment { date, v ->
                    val format = SimpleDateFormat("yyyy-MM-dd")
                    findViewById<TextView>(R.id.tv_time).text = (format.format(date))
                    setSelectedDate(format.format(date))
                    MobclickAgent.onEvent(this@AppendBillActivity,"appendBillDate")
                })
        datePickerBuilder.setType(true, true, true, false, false, false) // 可设置哪几个数位需要显示
        datePickerBuilder.setCancelText("取消") // 顶部取消按钮显示的文字
        datePickerBuilder.setSubmitText("确定") // 顶部确定按钮显示的文字
        datePickerBuilder.setButtonTextSize(20) // 顶部按钮文字大小
        datePickerBuilder.setContentTextSize(20) // 日历中日期数字大小
        datePickerBuilder.setTitleText("选择日期") // 顶部标题内容
        datePickerBuilder.setShowLunar(false) // 是否显示农历
        datePickerBuilder.setShowHoliday(false) // 是否显示节假日
        datePickerBuilder.setTitleBgColor(resources.getColor(R.color.main_green_color))  // 顶部背景色
        datePickerBuilder.setCancelColor(resources.getColor(R.color.c333333))  // 顶部取消按钮文字颜色
        datePickerBuilder.setTitleColor(resources.getColor(R.color.c333333))    // 顶部标题文字颜色
        datePickerBuilder.setSubmitColor(resources.getColor(R.color.c333333)) // 顶部确定按钮文字颜色
        datePickerBuilder.setContentTextColor(resources.getColor(R.color.main_green_color))   // 日历字体颜色
        datePickerBuilder.setDate(Calendar.getInstance())              // 设置当前显示的日期
        datePickerBuilder.setRangeDate(beforeDate, afterDate) // 设置起始日期和终止日期
        datePickerBuilder.setLabel("年", "月", "日", "", "", "")
        datePickerBuilder.setCenterLabel(false)
        datePickerBuilder.setCyclic(false) // 如果true,表示上下滚动循环;false,表示上下滚动有尽头,到头后往回走
        datePickerBuilder.build().show()// 弹出日期选择器

    }

    // Parses both strings with the same SimpleDateFormat pattern and returns true only when the
    // first is strictly earlier. Equal inputs give false, and text that does not parse makes parse
    // throw ParseException. Both callers pass the new month key first and an existing
    // HomeBillState.date second.
    fun isMonthBefore(nowDate: String, compareDate: String): Boolean {
        val dft = SimpleDateFormat("yyyy-mm")
        val date1 = dft.parse(nowDate)
        val date2 = dft.parse(compareDate)
        return date1.before(date2)
    }

    /**
     * The bill type (1 income, 2 expense) is stored in billType, and selectedBillType reads the same field.
     */
    fun selectBillType(type: Int) {
        this.billType = type
    }

    // Read when an edited entry's billType is overwritten and when the result BillDetail is built.
    fun selectedBillType(): Int {
        return this.billType
    }

    // Returns billId, taken from the "billId" extra, or 0 when it is missing.
    fun getTimestamp(): Long {
        return this.billId
    }


    // 给金额中最后一个数追加小数点，最后一个数为空时补0
    fun appendDecimalPoint() {
        // A point is added to the last number only if it has none. "0" gives "0.", "5+" gives
        // "5+0.", and "5+3" gives "5+3.". "5.2" and "5+3.1" are left as they are.
        val original = findViewById<TextView>(R.id.tv_amount).text.toString()
        if (original == "0") {
            findViewById<TextView>(R.id.tv_amount).text = "0."
        } else {
            // For expressions both branches below check only the part after the operator, so a
            // point earlier in the text does not change the outcome. Without an operator, a text
            // that already has a point is left unchanged.
            if (original.contains(".")) {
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
                }
            } else {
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


    // The full scroll is posted to the view's message queue, so it runs after the current listener
    // returns rather than inside it.
    fun scrollToBottom() {
        val scrollView = findViewById<ScrollView>(R.id.scroll)
        scrollView.post(Runnable { scrollView.fullScroll(ScrollView.FOCUS_DOWN) })
    }

}
