package com.wx.callshow.`fun`.account

import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.account.view.ContainsEmojiEditText
import com.wx.callshow.`fun`.account.view.MultiLineRadioGroup
import com.wx.callshow.`fun`.ui.base.BaseActivity
import com.wx.callshow.`fun`.util.StatusBarUtil
import lib.keyboard.visibility.visibility.visibility.lib.KeyboardVisibilityListener
import lib.keyboard.visibility.visibility.visibility.lib.RefreshDisplay
import java.text.SimpleDateFormat
import java.util.Calendar

class AppendBillActivity : BaseActivity() {

    var billId: Long = 0
    //1-收入 2-支出
    var billType: Int = 2
    var billName: String? = null
    var checkedCategoryId: Int = -1
    var selectedDate: String? = null
    var billDateText: String? = null
    var billDate: String? = null
    var billStatus: Int = 0
    var defaultKind: Int = 1
    var billTime: Long = 0
    var amountEnabled: Boolean = true

    override fun getLayoutId(): Int {
        return com.wx.callshow.`fun`.R.layout.activity_append_bill
    }

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar(this)
        val mRelativeLayout = findViewById<View>(R.id.rl_title) as RelativeLayout
        StatusBarUtil.setPaddingSmart(this, mRelativeLayout)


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
        // billStatus receives the screen height in pixels, not a bill status value.
        billStatus = dm.heightPixels
        //switchExpend
        findViewById<View>(R.id.view_expend).visibility = View.VISIBLE
        findViewById<View>(R.id.view_income).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT_BOLD
        findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT
        findViewById<MultiLineRadioGroup>(R.id.mrg_expend).visibility = View.VISIBLE
        findViewById<MultiLineRadioGroup>(R.id.mrg_income).visibility = View.GONE
        // The info panel stays hidden for a new bill; only the edit path below shows it.
        findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.GONE


        val cd = Calendar.getInstance()
        // Same pattern as isDateBefore, so selectedDate can be compared there; uses the default
        // locale.
        val format = SimpleDateFormat("yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_time).text = format.format(cd.time)
        // selectedDate defaults to today and is overwritten by the passed billDate in edit mode.
        selectedDate = format.format(cd.time)

        // defaultKind 2 means an existing bill is being edited and its fields come from the
        // intent; any other value, including the default 1, leaves the screen in add mode.
        defaultKind = intent.getIntExtra("isAppend", 1)
        billId = intent.getLongExtra("billId", 0)
        // The result is discarded, so "billDateId" has no effect here.
        intent.getLongExtra("billDateId", 0)
        if (defaultKind == 2) {
            intent.getStringExtra("chooseMonth")?.run {
                billDateText = this
            }
            billName = intent.getStringExtra("billName")
            findViewById<TextView>(R.id.tv_amount).text = intent.getStringExtra("billAmount")
            billDate = intent.getStringExtra("billDate")
            // If "billDate" is missing, selectedDate becomes null rather than keeping today's
            // date.
            selectedDate = billDate
            findViewById<TextView>(R.id.tv_time).text = selectedDate
            findViewById<ContainsEmojiEditText>(R.id.et_remarks).setText(intent.getStringExtra("remarks"))
            val billTypeName: String? = intent.getStringExtra("billTypeName")
            // billTime takes the "dailyBillId" extra, 0 when absent.
            billTime = intent.getLongExtra("dailyBillId", 0)

            // Only the exact text "支出" selects expense; anything else, including a null
            // billTypeName, is handled as income (billType 1).
            if (billTypeName == "支出") {
                billType = 2
                // When editing, the opposite tab is removed so the bill's type cannot be switched.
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
                        // Resource ids are written as raw integers, so they only match the
                        // intended buttons while the generated R values stay the same; a layout
                        // change can make findViewById return null here.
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
                        // The 300 ms delay lets the layout finish first; scrolling half of
                        // getMaxLength() brings middle rows of the category grid into view.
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
                        // This id is the same one used for the "社交" branch, so the two names
                        // preselect the same button.
                        radioButton = 2131231232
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
                // Non-null cast of findViewById: if the id held in radioButton does not resolve to
                // a RadioButton in this layout, the activity crashes on open.
                findViewById<RadioButton>(radioButton).isChecked = true
                checkedCategoryId = radioButton
                // The group's mCheckedId is set directly as well as the button, so the group and
                // checkedCategoryId agree on the preselected category.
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
            findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.VISIBLE
        }
    }

    /**
     * Compares at day precision only, since the pattern has no time fields.
     */
    fun isDateBefore(nowDate: String, compareDate: String): Boolean {
        // 时间的格式的构造
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // parse throws ParseException when a string does not match yyyy-MM-dd; callers must pass
        // formatted dates.
        val dateNow = sdf.parse(nowDate)
        val dateCompare = sdf.parse(compareDate)
        // Strictly before: equal dates return false, e.g. "2020-01-05" vs "2020-01-05" gives
        // false, and vs "2020-01-06" gives true.
        if(dateNow.before(dateCompare)) {
            return true
        }
        return false
    }
}
