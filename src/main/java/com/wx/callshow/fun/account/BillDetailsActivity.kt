/*
 * Shows one cached bill's type label, category, amount, date and remarks, and lets the user edit
 * or delete it. initView copies the launch extras into the mutable fields, and updateViews pushes
 * those fields into the layout and picks the category icon and header color through
 * updateTypeIcon. Editing starts AppendBillActivity with request code 100; onActivityResult
 * overwrites the same fields from the returned BillDetail and redraws. Deleting searches the list
 * that BillCache holds under "billInfoList" by chooseMonth, dailyBillId and billId, lowers the day
 * and month totals, writes the list back and closes the screen.
 */
package com.wx.callshow.`fun`.account

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import com.bumptech.glide.Glide
import com.wx.callshow.`fun`.R
import app.bill.model.BillDetail
import com.wx.callshow.`fun`.account.util.BillCache
import com.wx.callshow.`fun`.ui.base.BaseActivity
import com.wx.callshow.`fun`.util.RxUtils
import com.wx.callshow.`fun`.util.ToastUtils
import java.math.BigDecimal
import org.widget.ext.CalendarAdapter
import app.ui.bill.main.record.DeleteDialog

/**
 * The fields hold the bill now on screen and are the only source for both the views and the extras
 * sent to the edit screen, so any change to the bill must land in them before updateViews runs.
 */
class BillDetailsActivity : BaseActivity() {
    /**
     * billId identifies the bill inside a day's userAccountBooks list; it stays 0 when the extra
     * is missing, which then matches only a bill whose id is 0.
     */
    var billId = 0L
    var billTypeName = ""
    var billName: String? = null
    /**
     * Kept as text and parsed with BigDecimal at delete time, so it must be a plain decimal such
     * as "30.5"; any other text throws NumberFormatException there.
     */
    var billAmount = ""
    var billDate: String? = null
    var remarks: String? = null
    /**
     * Identifies the day entry inside the month's dailyBillDetailList that holds this bill.
     */
    var dailyBillId = 0L
    /**
     * Compared by string equality with a month entry's date; empty means no month was given.
     */
    var chooseMonth = ""

    override fun setLayoutId(): Int {
        return 2131427357
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Records a Umeng analytics event each time the screen is set up.
        MobclickAgent.onEvent(this, "billDetails")
        billId = intent.getLongExtra("billId", 0)
        // The launching intent must carry billTypeName and billAmount, or these assertions throw.
        // billName is nullable here, but updateViews asserts it non-null, so it is required too.
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        // Replaced only when the extra is present; otherwise chooseMonth keeps its empty default.
        intent.getStringExtra("chooseMonth")?.let { chooseMonth = it }
        updateViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a non-null data Intent are checked, so any returned data is
        // applied, whatever the resultCode is.
        if (requestCode == 100 && data != null) {
            val billDetail = data.getSerializableExtra("singleBillBean") as BillDetail
            val billType = billDetail?.billType
            // A billType of 1 becomes "收入" and any other value "支出". The label matters beyond
            // display: delete uses it to choose which totals to lower, and updateTypeIcon uses it
            // for two categories.
            billTypeName = if (billType == 1) {
                "收入"
            } else {
                "支出"
            }
            // dailyBillId and chooseMonth come from the result, so a later delete searches the day
            // and month that hold the bill now.
            dailyBillId = data.getLongExtra("dailyBillId", dailyBillId)
            data.getStringExtra("chooseMonth")?.let { chooseMonth = it }
            // Every field is overwritten before the redraw, so the next edit or delete works on
            // the edited bill and not on the one passed in at launch.
            billId = billDetail.id
            billName = billDetail.billName
            // Stored as its string form, which delete later parses back with BigDecimal.
            billAmount = billDetail.billAmount.toString()
            billDate = billDetail.billDate
            remarks = billDetail.remarks
            updateViews()
        }
    }

    /**
     * Maps a category name to one drawable id for the icon and one color id for the title bar,
     * then applies both. The billName argument is this parameter and not the field of the same
     * name.
     */
    fun updateTypeIcon(billName: String, billTypeName: String) {
        // Drawable and color resource ids for the category icon and header background
        var resId = 2131492904
        var color = 2131034184
        // Only "其他" and "礼金" also look at billTypeName. For example, billName "其他" with
        // billTypeName "收入" fails the "支出" test and takes the second pair of ids.
        when (billName) {
            "餐饮" -> {
                resId = 2131492888
                color = 2131034187
            }
            "购物" -> {
                resId = 2131492921
                color = 2131034181
            }
            "交通" -> {
                resId = 2131492940
                color = 2131034161
            }
            "通讯" -> {
                resId = 2131493024
                color = 2131034181
            }
            "捐赠" -> {
                resId = 2131492941
                color = 2131034183
            }
            "居家" -> {
                resId = 2131492938
                color = 2131034175
            }
            "亲友" -> {
                resId = 2131492988
                color = 2131034175
            }
            "医疗" -> {
                resId = 2131493054
                color = 2131034162
            }
            "学习" -> {
                resId = 2131493049
                color = 2131034184
            }
            "运动" -> {
                resId = 2131493051
                color = 2131034162
            }
            "理财" -> {
                resId = 2131492946
                color = 2131034181
            }
            "零食" -> {
                resId = 2131492951
                color = 2131034175
            }
            "烟酒" -> {
                resId = 2131493056
                color = 2131034187
            }
            "服饰" -> {
                resId = 2131492919
                color = 2131034161
            }
            "办公" -> {
                resId = 2131492879
                color = 2131034181
            }
            "娱乐" -> {
                resId = 2131493059
                color = 2131034167
            }
            "住房" -> {
                resId = 2131493064
                color = 2131034184
            }
            "快递" -> {
                resId = 2131492944
                color = 2131034187
            }
            "社交" -> {
                resId = 2131493010
                color = 2131034181
            }
            "孩子" -> {
                resId = 2131492931
                color = 2131034162
            }
            "兼职" -> {
                resId = 2131492936
                color = 2131034167
            }
            "礼物" -> {
                resId = 2131492953
                color = 2131034167
            }
            "旅行" -> {
                resId = 2131492955
                color = 2131034161
            }
            "水果" -> {
                resId = 2131493005
                color = 2131034184
            }
            "蔬菜" -> {
                resId = 2131493000
                color = 2131034183
            }
            "日用" -> {
                resId = 2131492998
                color = 2131034167
            }
            "数码" -> {
                resId = 2131493012
                color = 2131034167
            }
            "长辈" -> {
                resId = 2131493062
                color = 2131034183
            }
            "美容" -> {
                resId = 2131492974
                color = 2131034187
            }
            "汽车" -> {
                resId = 2131492986
                color = 2131034175
            }
            "维修" -> {
                resId = 2131493046
                color = 2131034162
            }
            "书籍" -> {
                resId = 2131493008
                color = 2131034183
            }
            "宠物" -> {
                resId = 2131492886
                color = 2131034161
            }
            "其他" -> {
                if (billTypeName == "支出") {
                    resId = 2131492904
                    color = 2131034167
                } else {
                    resId = 2131492934
                    color = 2131034183
                }
            }

            "礼金" -> {
                if (billTypeName == "支出") {
                    resId = 2131492902
                    color = 2131034187
                } else {
                    resId = 2131492932
                    color = 2131034161
                }
            }
            "工资" -> {
                resId = 2131492924
                color = 2131034187
            }
            else -> {
                // An unknown category keeps the default drawable set above and gets only a
                // different color.
                color = 2131034162
            }
        }
        // Glide loads the drawable resource id straight into the iv_type view.
        Glide.with(this).load(resId).into(findViewById<ImageView>(R.id.iv_type))
        val rlTitle = findViewById<RelativeLayout>(R.id.rl_title)
        // The chosen color id is handed to CalendarAdapter together with the rl_title view.
        CalendarAdapter.setBackgroundColor(rlTitle, color)
    }
    /**
     * Looks each view up again on every call, so it can run both at setup and after an edit
     * returns; it needs the layout to be set first.
     */
    fun updateViews() {
        val tvTypeName = findViewById<TextView>(R.id.tv_type_name)
        tvTypeName.text = billTypeName
        val tvBillName = findViewById<TextView>(R.id.tv_bill_name)
        tvBillName.text = billName
        val tvAmount = findViewById<TextView>(R.id.tv_amount)
        tvAmount.text = billAmount
        val tvTime = findViewById<TextView>(R.id.tv_time)
        tvTime.text = billDate
        val tvRemarks = findViewById<TextView>(R.id.tv_remarks)
        tvRemarks.text = remarks
        // The field billName is asserted non-null here, so a bill without a name throws before the
        // icon is chosen.
        updateTypeIcon(billName!!, billTypeName)
    }

    override fun initData() {
        // The back arrow only closes the screen, with no result set.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_editor), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BillDetailsActivity, "editBill")
                val intent = Intent(this@BillDetailsActivity, AppendBillActivity::class.java)
                // isAppend is 2 here, and every field plus chooseMonth and dailyBillId goes out,
                // so the edit screen gets the whole current bill.
                intent.putExtra("isAppend", 2)
                intent.putExtra("billId", billId)
                intent.putExtra("dailyBillId", dailyBillId)
                intent.putExtra("billTypeName", billTypeName)
                intent.putExtra("billName", billName)
                intent.putExtra("billAmount", billAmount)
                intent.putExtra("billDate", billDate)
                intent.putExtra("remarks", remarks)
                intent.putExtra("chooseMonth", chooseMonth)
                // Request code 100 is the value onActivityResult checks for before it reads the
                // returned bill.
                startActivityForResult(intent, 100)
            }
        })

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The listener is attached before show(), so the delete callback is in place by
                // the time the dialog appears.
                DeleteDialog(this@BillDetailsActivity).apply {
                    setListener(object : DeleteDialog.DeleteListener {
                        override fun delete() {
                            MobclickAgent.onEvent(this@BillDetailsActivity, "deleteBill")
                            val homeBillStateList =
                                BillCache.instance().getList("billInfoList")
                            if (homeBillStateList != null) {
                                // Remove the bill from the cached month data and subtract its amount from the totals
                                var isUpdate = false
                                // Three nested scans (month, then day, then bill) are guarded by
                                // isUpdate, so at most one bill is removed even when several
                                // entries share the same ids.
                                for (index in homeBillStateList.indices) {
                                    // Only the month whose date equals chooseMonth is searched. If
                                    // no chooseMonth extra arrived it stays empty, matches no
                                    // month, and nothing is removed; the screen then stays open.
                                    if (chooseMonth == homeBillStateList[index].date && !isUpdate) {
                                        val monthBillBean = homeBillStateList[index].jZHomeBillBean!!
                                        val dailyBillDetailList = monthBillBean.dailyBillDetailList!!
                                        for (indexInDaily in dailyBillDetailList.indices) {
                                            if (dailyBillDetailList[indexInDaily].id == dailyBillId && !isUpdate) {
                                                val userAccountBooks =
                                                    dailyBillDetailList[indexInDaily].userAccountBooks!!
                                                for (indexInUser in userAccountBooks.indices) {
                                                    if (userAccountBooks[indexInUser].id == billId && !isUpdate) {
                                                        // The cached amounts are strings, so each is parsed,
                                                        // reduced and written back as text. For example, an
                                                        // incomeAmount of "150.00" minus a billAmount of
                                                        // "30.5" gives BigDecimal 119.50, stored as
                                                        // "119.50"; the month total is lowered the same way.
                                                        if (billTypeName == "收入"
                                                        ) {
                                                            dailyBillDetailList[indexInDaily].incomeAmount =
                                                                BigDecimal(
                                                                    dailyBillDetailList[indexInDaily].incomeAmount
                                                                ).subtract(
                                                                    BigDecimal(
                                                                        billAmount
                                                                    )
                                                                ).toString()
                                                            monthBillBean.totalIncomeAmount = BigDecimal(
                                                                monthBillBean.totalIncomeAmount
                                                            ).subtract(
                                                                BigDecimal(
                                                                    billAmount
                                                                )
                                                            ).toString()
                                                        } else {
                                                            dailyBillDetailList[indexInDaily].expenditureAmount =
                                                                BigDecimal(
                                                                    dailyBillDetailList[indexInDaily].expenditureAmount
                                                                ).subtract(
                                                                    BigDecimal(
                                                                        billAmount
                                                                    )
                                                                ).toString()
                                                            monthBillBean.totalExpenditureAmount =
                                                                BigDecimal(
                                                                    monthBillBean.totalExpenditureAmount
                                                                ).subtract(
                                                                    BigDecimal(
                                                                        billAmount
                                                                    )
                                                                ).toString()
                                                        }
                                                        // The bill is removed only after the totals are
                                                        // adjusted. The loop breaks at once because removeAt
                                                        // shifts the later indices.
                                                        userAccountBooks.removeAt(indexInUser)
                                                        isUpdate = true
                                                        break
                                                    }
                                                }
                                                // A day left with no bills is dropped from the
                                                // month's list. The break is needed because the day
                                                // list has just changed size during its own loop.
                                                if (userAccountBooks.size == 0) {
                                                    dailyBillDetailList.removeAt(indexInDaily)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                // The mutated list is stored back under the same key that it was
                                // read from, so other screens that read "billInfoList" see the
                                // deletion; success is shown only when the bill was found.
                                if (!isUpdate) return
                                // Reached only when a bill was actually removed. The same list
                                // object changed in place is saved back, so the totals and
                                // removals above all persist together.
                                BillCache.instance().putList("billInfoList", homeBillStateList)
                                ToastUtils.show("删除成功")
                                // Closing returns to the previous screen without setting a result.
                                finish()
                            }
                        }
                    })
                    show()
                }
            }
        })
    }
}
