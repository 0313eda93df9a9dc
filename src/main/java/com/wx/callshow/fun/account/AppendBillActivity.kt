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

import app.bill.core.common.data.bean.BillDetail
import app.bill.core.common.data.bean.HomeBillState
import app.bill.core.common.data.bean.MonthBillBean
import app.bill.core.common.data.util.BillCache
import app.bill.core.common.util.ToastUtil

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
    private var billTime: Long = 0

    /**
     * 编辑记账需要用到的 账单日期
     */
    var billDate: String? = null

    private var selectedDate:String? =null

    private var selectedDate2:String? = null
    /**
     * 编辑记账需要用到的 账单id
     */
    var billId: Long = 0

    /**
     * 收支类型 1收入 2支出
     */
    private var precision: Int = 2

    /**
     * 存储账本内选择时间
     */
    var selectIndexData: String? =null

    fun getSelectedDate(): String? {
        return selectedDate
    }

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

    private var defaultKind = 1

    /**
     * 是否将账目金额的改变使能
     */
    var amountEnabled = true;

    /**
     * 是否使能
     */
    fun isEnabledFlag(): Boolean {
        return amountEnabled
    }

    fun setSelectedDate2(selectedDate2: String) {
        this.selectedDate2 = selectedDate2
    }

    /**
     * 获取是否为编辑记账
     */
    fun getIsAppend(): Int{
        return isAppend
    }

    /**
     * 获取编辑记账账单名
     */
    fun getBillDate2(): String? {
        return selectedDate2
    }

    /**
     * 设置账单日期
     */
    fun setSelectedDate(selectedDate: String?) {
        this.selectedDate = selectedDate
    }

    /**
     * 获取编辑记账账单时间
     */
    fun getBillTime(): Long {
        return billTime
    }

    /**
     * 设置收支类型
     */
    fun setPrecision(precision: Int){
        this.precision = precision
    }

    /**
     * 获取收支类型
     */
    fun getPrecision(): Int{
        return precision
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_append_billbean
    }

    override fun initData() {
        iv_back.setOnClickListener {
            finish()
        }

        ll_expend.setOnClickListener {
            MobclickAgent.onEvent(this, "expend")
            //记账
            if(getIsAppend()!=2){
                setPrecision(2)
                // The previously checked button is looked up by its view id, stored in
                // checkedCategoryId. The expense tab tests mrg_income.mCheckedId, while the income
                // tab tests getSelectedIndex().
                if (mrg_income.mCheckedId != -1) {
                    val view: RadioButton = findViewById(getSelectedIndex())
                    view.isChecked = false
                    mrg_income.mCheckedId = -1
                    mrg_expend.mCheckedId = -1
                }
                ll_append_bill_info.visibility = View.GONE
                setSelectedDate2("")
                et_remarks.setText("")
                tv_amount.text = "0"

                val calendar: Calendar = Calendar.getInstance()
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val s: String = formatter.format(calendar.time)
                tv_time.text = s
                setSelectedDate(s)
            }


            view_expend.visibility = View.VISIBLE
            view_income.visibility = View.INVISIBLE
            tv_expend.typeface = Typeface.DEFAULT_BOLD
            tv_income.typeface = Typeface.DEFAULT

            mrg_expend.visibility = View.VISIBLE
            mrg_income.visibility = View.GONE
        }

        ll_income.setOnClickListener {
            MobclickAgent.onEvent(this, "income")
            //记账
            if(getIsAppend()!=2){
                setPrecision(1)
                if (getSelectedIndex() != -1) {
                    val view: RadioButton = findViewById(getSelectedIndex())
                    view.isChecked = false
                    mrg_income.mCheckedId = -1
                    mrg_expend.mCheckedId = -1
                }

                setSelectedDate2("")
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

        mrg_expend.setOnCheckedChangeListener(object : MultiLineRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@AppendBillActivity, "expendType")
                setSelectedIndex(checkedId)
                setPrecision(2)

                when (checkedId) {

                    // The checkedId values are generated resource ids of the category buttons, so
                    // this mapping holds only for the build that produced them. Categories near
                    // the bottom of the grid scroll to the bottom, and those in the middle scroll
                    // to half of getMaxLength().
                    2131231203 -> {
                        setSelectedDate2("办公")
                        scrollToBottom()
                    }
                    2131231204 -> {
                        setSelectedDate2("宠物")
                        scrollToBottom()
                    }
                    2131231205 -> {
                        setSelectedDate2("餐饮")
                    }
                    2131231206 -> {
                        setSelectedDate2("礼金")
                        scrollToBottom()
                    }
                    2131231207 -> {
                        setSelectedDate2("其他")
                        scrollToBottom()
                    }
                    2131231208 -> {
                        setSelectedDate2("服饰")
                    }
                    2131231209 -> {
                        setSelectedDate2("购物")
                    }
                    2131231211 -> {
                        setSelectedDate2("孩子")
                    }
                    2131231215 -> {
                        setSelectedDate2("居家")
                    }
                    2131231216 -> {
                        setSelectedDate2("交通")
                    }
                    2131231218 -> {
                        setSelectedDate2("捐赠")
                        scrollToBottom()
                    }
                    2131231219 -> {
                        setSelectedDate2("快递")
                        scrollToBottom()
                    }
                    2131231221 -> {
                        setSelectedDate2("零食")
                    }
                    2131231222 -> {
                        setSelectedDate2("礼物")
                        scrollToBottom()
                    }
                    2131231223 -> {
                        setSelectedDate2("旅行")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231224 -> {
                        setSelectedDate2("美容")
                    }
                    2131231225 -> {
                        setSelectedDate2("汽车")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231227 -> {
                        setSelectedDate2("亲友")
                        scrollToBottom()
                    }
                    2131231228 -> {
                        setSelectedDate2("日用")
                    }
                    2131231229 -> {
                        setSelectedDate2("蔬菜")
                    }
                    2131231230 -> {
                        setSelectedDate2("水果")
                    }
                    2131231231 -> {
                        setSelectedDate2("书籍")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231232 -> {
                        setSelectedDate2("社交")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231233 -> {
                        setSelectedDate2("数码")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231235 -> {
                        setSelectedDate2("通讯")
                    }
                    2131231236 -> {
                        setSelectedDate2("维修")
                        scrollToBottom()
                    }
                    2131231237 -> {
                        setSelectedDate2("学习")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231238 -> {
                        setSelectedDate2("运动")
                    }
                    2131231239 -> {
                        setSelectedDate2("医疗")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231240 -> {
                        setSelectedDate2("烟酒")
                        scroll.scrollTo(0,getMaxLength()/2)
                    }
                    2131231241 -> {
                        setSelectedDate2("娱乐")
                    }
                    2131231242 -> {
                        setSelectedDate2("长辈")
                    }
                    2131231243 -> {
                        setSelectedDate2("住房")
                    }
                    else -> {
                        setSelectedDate2("")
                    }
                }
                // The remarks and date panel appears only once a category has been picked.
                ll_append_bill_info.visibility = View.VISIBLE
            }
        })

        mrg_income.setOnCheckedChangeListener(object : MultiLineRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@AppendBillActivity, "incomeType")
                setSelectedIndex(checkedId)
                setPrecision(1)
                // The income category names become the bill name. An unknown id gives "".
                setSelectedDate2(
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
        RxUtils.doubleClick(tv_time, object : RxUtils.OnEvent {
            override fun onEventClick() {
                mDisplayPopup()
            }

        })

        tv_0.setOnClickListener {
            if(getIsAppend() == 2){
                // In edit mode the first key press clears the amount that was loaded, because
                // amountEnabled is switched off after that. Later presses append as usual.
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

        tv_dot.setOnClickListener {
            if(getIsAppend() == 2){
                if(isEnabledFlag()){
                    //先把页面现有数据初始化
                    amountEnabled = false;
                    // A decimal point as the first edit keystroke starts from "0", giving "0.".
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

            val sb = tv_amount.text.toString()

            // This assumes tv_amount is never empty. rl_clear and the initial value keep at least
            // "0" there. An empty text would make substring throw.
            val text = sb.substring(sb.length - 1, sb.length)
            // A trailing operator is swapped for the other one and never doubled.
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
                // A leading "-" means the value is a negative result, not an operator, so only the
                // rest of the text is checked for a pending expression. That expression is
                // evaluated before the new operator is appended, so at most one binary operation
                // is ever pending.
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
                tv_amount.text = tv_amount.text.toString() + "+"
            }
            // The finish key turns into "=" while an expression is pending. Pressing it evaluates
            // the expression and turns it back into "完成".
            tv_finish.text = "="
        }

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
            if (tv_finish.text == "=") {
                refreshAmount()
                tv_finish.text = "完成"
            } else {
                MobclickAgent.onEvent(this, "appendBill")

                // Saving is allowed only when the display holds a single value: a pending "-"
                // operator, or a leading minus from a negative result, blocks it, as do the zero
                // forms "0", "0.", "0.0" and "0.00". Other zero spellings, such as "00", are not
                // caught here and get through.
                if (tv_amount.text != "0" && tv_amount.text != "0.0" && tv_amount.text != "0.00" && tv_amount.text != "0." && !tv_amount.text.contains("-")) {
                    //首先获取缓存信息
                    val billInfoList = BillCache.instance().getList("billInfoList")
                    // selectedDate is force-unwrapped, so some date must be set before saving. The
                    // first seven characters are taken as the month key, e.g. "2023-05-09" gives
                    // "2023-05". A date built by the picker without zero padding, e.g. "2023-5-9",
                    // gives "2023-5-", which matches no padded month key.
                    val substring = selectedDate!!.substring(0, 7)
                    //如果是新增记账
                    if (getIsAppend() == 1) {
                        //先判断还有没有数据
                        val jzHomeBillManager: MutableList<HomeBillState>
                        if (billInfoList != null) {
                            // The cached list is cast and changed in place before it is stored
                            // again under the same key.
                            jzHomeBillManager = billInfoList as MutableList<HomeBillState>
                        } else {
                            jzHomeBillManager = ArrayList<HomeBillState>()
                        }
                        var monthBean: MonthBillBean? = null
                        for (JZHomeBillBean in jzHomeBillManager) {
                            if (JZHomeBillBean.date == substring) {
                                monthBean = JZHomeBillBean.jZHomeBillBean
                                // setDate is called for every month whose key matches, so a
                                // duplicate month key would receive the entry more than once.
                                setDate(monthBean!!)
                            }
                        }
                        if (monthBean == null) {

                            val billState = HomeBillState()
                            //如果空，new一个对象，日期设置成所选月份
                            billState.date = substring

                            val data = MonthBillBean()

                            setDate(data)

                            billState.jZHomeBillBean = data
                            //如果集合非空，按照时间先后插入对应月份

                            if (jzHomeBillManager.size > 0) {
                                var index = 0
                                var isAdd = false
                                for (History in jzHomeBillManager) {
                                    val dateData = History.date
                                    // The list is kept in month order. The new month goes before
                                    // the first existing entry for which checkDate holds, or at
                                    // the end if there is none.
                                    if (checkDate(substring, dateData)) {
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
                        BillCache.instance().putList("billInfoList", jzHomeBillManager)

                        finish()
                    } else {

                        if (null != billInfoList) {
                            val billManager = BillCache.instance().getList("billInfoList")
                            if (null != billManager) {
                                var isAdd = false
                                var isHasTime = false
                                for (History in billManager) {
                                    // This uses the original bill date, not the newly selected
                                    // one, to find the month that holds the entry being edited.
                                    // The isAdd flag makes sure only the first match is processed.
                                    if (billDate!!.startsWith(History.date) && !isAdd) {
                                        val jzHomeBillBean = History.jZHomeBillBean!!
                                        val dailyBillBeanList = jzHomeBillBean.dailyBillList!!

                                        for (dailyBillBean in dailyBillBeanList) {
                                            if (dailyBillBean.id == getBillTime() && !isAdd) {
                                                val billBeanList = dailyBillBean.userAccountBooks!!

                                                for(billBean in billBeanList){
                                                    if(billBean.id == billId && !isAdd){
                                                        // If the new date still falls in the stored day, the
                                                        // entry is edited in place. Otherwise it is
                                                        // subtracted and removed from its old day, and
                                                        // isHasTime marks it for re-insertion under the new
                                                        // month below.
                                                        if (selectIndexData!!.startsWith(selectedDate!!)) {
                                                            val format = tv_amount.text.toString()
                                                            val finalTotalAmount = BigDecimal(format).toString()
                                                            // The branch is chosen by the entry's stored
                                                            // billType compared with "收入". Line 716 later
                                                            // overwrites billType with the category name.
                                                            if(billBean.billType == "收入"){
                                                                // The day and month totals are adjusted by replacing
                                                                // the old amount with the new one. For example, a
                                                                // day income of 100 with an old entry of 30 and a
                                                                // new amount of 45 gives 100 - 30 + 45 = 115.
                                                                // BigDecimal keeps the result exact.
                                                                val totalIncomeAmount = BigDecimal(dailyBillBean.incomeAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).add(BigDecimal(finalTotalAmount)).toString()

                                                                dailyBillBean.incomeAmount = totalIncomeAmount
                                                                val totalAmount = BigDecimal(jzHomeBillBean.totalIncomeAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).add(BigDecimal(finalTotalAmount)).toString()
                                                                jzHomeBillBean.totalIncomeAmount = totalAmount
                                                            }else{

                                                                val totalIncomeAmount = BigDecimal(dailyBillBean.expenditureAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).add(BigDecimal(finalTotalAmount)).toString()
                                                                dailyBillBean.expenditureAmount = totalIncomeAmount
                                                                val totalAmount = BigDecimal(jzHomeBillBean.totalExpenditureAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).add(BigDecimal(finalTotalAmount)).toString()
                                                                jzHomeBillBean.totalExpenditureAmount = totalAmount
                                                            }

                                                            billBean.billAmount = BigDecimal(tv_amount.text.toString()).toString()
                                                            billBean.date = selectedDate as String
                                                            billBean.billTypeName = getPrecision().toString()
                                                            billBean.billType = getBillDate2()
                                                            billBean.remarks = et_remarks.text.toString()
                                                        } else {
                                                            if(billBean.billType == "收入"){
                                                                val totalIncomeAmount = BigDecimal(dailyBillBean.incomeAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).toString()
                                                                dailyBillBean.incomeAmount = totalIncomeAmount
                                                                val totalAmount = BigDecimal(jzHomeBillBean.totalIncomeAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).toString()
                                                                jzHomeBillBean.totalIncomeAmount = totalAmount
                                                            }else{
                                                                val totalIncomeAmount = BigDecimal(dailyBillBean.expenditureAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).toString()
                                                                dailyBillBean.expenditureAmount = totalIncomeAmount
                                                                val totalAmount = BigDecimal(jzHomeBillBean.totalExpenditureAmount).subtract(
                                                                        BigDecimal(billBean.billAmount)).toString()
                                                                jzHomeBillBean.totalExpenditureAmount = totalAmount
                                                            }

                                                            // The entry is removed inside a for-each over
                                                            // billBeanList. Line 742 breaks out straight away,
                                                            // so the iterator is never advanced after the
                                                            // removal. The same holds for dailyBillBeanList,
                                                            // whose loop exits at line 747.
                                                            billBeanList.remove(billBean)
                                                            if (billBeanList.size == 0)
                                                                dailyBillBeanList.remove(dailyBillBean)
                                                            isHasTime = true
                                                        }

                                                        isAdd = true
                                                        break
                                                    }
                                                }
                                                if(isHasTime){
                                                    isAdd = true
                                                    break
                                                }

                                            }
                                        }
                                    }
                                }
                                //先判断还有没有数据
                                if (isHasTime) {
                                    // The edited entry moved to another day. setDate records it
                                    // into the month bean for the new month, or into a new bean if
                                    // no month with that key exists yet.
                                    var monthBean: MonthBillBean? = null
                                    for (JZHomeBillBean in billManager) {
                                        if (JZHomeBillBean.date == substring) {
                                            monthBean = JZHomeBillBean.jZHomeBillBean
                                            setDate(monthBean!!)
                                        }
                                    }
                                    if (monthBean == null) {

                                        val billState = HomeBillState()
                                        //如果空，new一个对象，日期设置成所选月份
                                        billState.date = substring
                                        val data = MonthBillBean()
                                        setDate(data)
                                        billState.jZHomeBillBean = data
                                        //如果集合非空，按照时间先后插入对应月份
                                        if (billManager.size > 0) {
                                            var index = 0
                                            var isAdd = false
                                            for (History in billManager) {
                                                val dateData = History.date
                                                if (checkDate(substring, dateData)) {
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
                                // Only the first month left with an empty daily list is dropped.
                                // The break is needed because the list is modified while it is
                                // being iterated.
                                for(JZHomeBillBean in billManager){
                                    val jzHomeBillBean = JZHomeBillBean.jZHomeBillBean!!

                                    if(null == jzHomeBillBean.dailyBillList)continue
                                    val dailyBillBeanList = JZHomeBillBean.jZHomeBillBean!!.dailyBillList!!

                                    if(dailyBillBeanList.size<=0){
                                        billManager.remove(JZHomeBillBean)
                                        break
                                    }
                                }
                                BillCache.instance().putList("billInfoList", billManager)


                                val billDetail = BillDetail()
                                val amount = BigDecimal(tv_amount.text.toString())
                                billDetail.amount = amount
                                billDetail.date = selectedDate

                                billDetail.billType = getPrecision()
                                billDetail.billName = getBillDate2()
                                billDetail.remarks = et_remarks.text.toString()

                                billDetail.id = billId
                                ToastUtil.show("修改成功")
                                intent.putExtra("singleBillBean", billDetail)
                                // Result code 100 carries the edited BillDetail back to the caller
                                // under the key "singleBillBean".
                                setResult(100, intent)
                                finish()

                            }
                        }

                    }

                } else {
                    ToastUtil.show("输入金额必须大于0~")
                }

            }


        }

        rl_clear.setOnClickListener {
            val content: String = tv_amount.text.toString()
            // Backspace never leaves the field empty. Removing the last character gives "0".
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
            // This checks the text from before the deletion, so removing the trailing operator of
            // "5+" leaves the key as "=".
            if (!content.contains("+") && !content.contains("-")) {
                tv_finish.text = "完成"
            }


            // Past 19 characters the font shrinks so that long expressions still fit.
            if (tv_amount.text.length > 19) {
                tv_amount.textSize = 15f
            } else {
                tv_amount.textSize = 18f
            }

        }
    }


    fun appendDecimalPoint() {

        val content: String = tv_amount.text.toString()
        val s = if (content.isEmpty()) {
            ""
        } else if (content.length >= 1) {
            content.substring(0, 1)
        } else {
            ""
        }
        // A point is added only to a plain, unsigned, dot-free number. If an operation is pending,
        // pressing it evaluates that operation instead, and no point is added.
        if(s != "-"){
            if (content.contains("+") || content.contains("-")) {
                refreshAmount()
                return
            }
            if (!content.contains(".")) {
                tv_amount.text = "$content."
            }
        }
    }


    private var maxLength = 0

    /**
     * 获取显示屏幕最大宽高
     */
    fun getMaxLength(): Int {
        // The visible window height is measured once and cached. The returned value is two thirds
        // of it, e.g. 1800 px gives 1200.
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

    fun appendNumber(number: String) {
        val content: String = tv_amount.text.toString()

        val s = if (content.isEmpty()) {
            ""
        } else if (content.length >= 1) {
            content.substring(0, 1)
        } else {
            ""
        }
        // For a negative result followed by "+", digits are appended only right after the "+";
        // once a digit follows, the guard at lines 916-917 blocks any more digits.
        if (s =="-"&&content.contains("+")) {
            val format3 = content.substring(content.length-1, content.length)
            if (format3 == "+") {
                tv_amount.text = tv_amount.text.toString() + number
            }else{
                val s1 = content.substring(1, content.length)
                if (!s1.contains("-") && !s1.contains("+")) {
                    tv_amount.text = tv_amount.text.toString() + number
                }
            }
        }else{
            // Digits are appended only while the text has no operator. Once "+" or "-" is present,
            // further digits are blocked.
            if (!content.contains("-") && !content.contains("+")) {
                tv_amount.text = tv_amount.text.toString() + number
            }
        }


        if (tv_amount.text.length > 19) {
            tv_amount.textSize = 15f
        } else {
            tv_amount.textSize = 18f
        }

    }


    // These hold the picker's current selection, starting from today. selectedMonth is 1-based
    // because Calendar.MONTH is 0-based.
    private var selectedYear: Int = Calendar.getInstance().get(Calendar.YEAR)

    private var selectedMonth: Int = Calendar.getInstance().get(Calendar.MONTH)+1

    private var selectedDay: Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /**
     * 日期选择
     */
    private fun mDisplayPopup() {
        val manager = cn.addapp.pickers.dialog.widget.base.BottomDialog(this)
        val dialog = cn.addapp.pickers.picker.DatePicker(this)
        // The picker allows dates from 1 January three years before the selected year up to the
        // selected date, so a date after the last one picked cannot be chosen.
        dialog.setDateRangeStart(selectedYear - 3,1,1)
        dialog.setDateRangeEnd(selectedYear,selectedMonth,selectedDay)
        dialog.setSelectedItem(selectedYear, selectedMonth,selectedDay)
        dialog.setWeightEnable(true)
        dialog.setNormalTextColor(Color.BLACK)
        dialog.setLabel("","", "")
        dialog.setTitleTextSize(16)
        dialog.setTitleTextColor(Color.BLACK)
        dialog.setCancelTextColor(Color.GRAY)
        dialog.setLabelTextColor(Color.BLACK)
        dialog.setTextColor(Color.BLACK)
        dialog.setSubmitTextColor(resources.getColor(R.color.navigationBarColor))
        dialog.setCycleDisable(true)
        dialog.setTopLineVisible(false)
        dialog.setTopHeight(45)
        dialog.setTextSize(16)
        dialog.setOnDatePickListener(cn.addapp.pickers.listeners.OnDatePickListener { year, month, day ->
            selectedYear = Integer.valueOf(year)
            selectedMonth = Integer.valueOf(month)
            selectedDay = Integer.valueOf(day)
            // The date comes from the picker's strings without reformatting, so it may be
            // unpadded, unlike the yyyy-MM-dd strings set elsewhere.
            var str = year+"-"+month+"-"+day
            tv_time.text = "$year-$month-$day"
            setSelectedDate(str)
        })
        dialog.addView(manager)
        manager.show()

    }

}
