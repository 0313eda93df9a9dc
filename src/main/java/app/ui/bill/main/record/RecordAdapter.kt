/*
 * Binds a sectioned bill list in which each BillItemWrapper carries either a dailyBill for a day
 * header or a billItem for a row. The base adapter sends header items to convertHeader and the
 * other items to convert, and it picks between the two layout ids given to the constructor. Rows
 * show the name, optional remarks, a signed amount and a category icon, and they expose iv_delete
 * as a child click view. Headers show the date, the week label, and only those income or
 * expenditure totals that are not zero.
 */
package app.ui.bill.main.record

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import app.bill.model.BillItemWrapper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wx.callshow.`fun`.R
import java.math.BigDecimal

/**
 * Sectioned list of bill records: convert binds a single bill row, convertHeader binds the day
 * summary above it.
 */
class RecordAdapter(data: MutableList<BillItemWrapper>) : BaseSectionQuickAdapter<BillItemWrapper, BaseViewHolder>(
    2131427419, 2131427418, data
) {
    override fun convert(holder: BaseViewHolder, item: BillItemWrapper) {
        val billItem = item.billItem
        val tvTypeName = holder.getView<TextView>(R.id.tv_type_name)
        tvTypeName.setText(billItem?.billName)
        val tvRemarks = holder.getView<TextView>(R.id.tv_remarks)
        // Null and empty remarks both hide the line. The else branch must set VISIBLE again
        // because a recycled holder may have hidden it for an earlier row.
        if (billItem?.remarks == null || billItem?.remarks == "") {
            tvRemarks.setVisibility(View.GONE)
        } else {
            tvRemarks.setVisibility(View.VISIBLE)
            tvRemarks.setText(billItem?.remarks)
        }
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        // The !! throws if a wrapper without a billItem reaches convert. For example, an amount of
        // 12.5 with type "支出" shows "-12.5", and the same amount with any other type shows "12.5".
        if (billItem!!.billTypeName == "支出") {
            tvPrice.setText("-" + BigDecimal(billItem.billAmount.toString()))
        } else {
            tvPrice.setText(BigDecimal(billItem.billAmount.toString()).toString())
        }
        val imageView = holder.getView<ImageView>(R.id.imageView)
        // The fallback icon for names the when does not list, and for "其他" whose type is not "支出".
        var categoryIconResId = 2131492934 // 默认图标
        // icon by category name
        when (billItem.billName) {
            "亲友" -> categoryIconResId = 2131492988
            "书籍" -> categoryIconResId = 2131493008
            "住房" -> categoryIconResId = 2131493064
            "交通" -> categoryIconResId = 2131492940
            "其他" -> if ("支出" == billItem.billTypeName) {
                categoryIconResId = 2131492904
            }

            "办公" -> categoryIconResId = 2131492879
            "兼职" -> categoryIconResId = 2131492936
            "医疗" -> categoryIconResId = 2131493054
            "娱乐" -> categoryIconResId = 2131493059
            "学习" -> categoryIconResId = 2131493049
            "孩子" -> categoryIconResId = 2131492931
            "居家" -> categoryIconResId = 2131492938
            "宠物" -> categoryIconResId = 2131492886
            "工资" -> categoryIconResId = 2131492924
            "彩票" -> categoryIconResId = 2131492884
            "快递" -> categoryIconResId = 2131492944
            "捐赠" -> categoryIconResId = 2131492941
            "数码" -> categoryIconResId = 2131493012
            "日用" -> categoryIconResId = 2131492998
            "旅行" -> categoryIconResId = 2131492955
            "服饰" -> categoryIconResId = 2131492919
            "水果" -> categoryIconResId = 2131493005
            "汽车" -> categoryIconResId = 2131492986
            "烟酒" -> categoryIconResId = 2131493056
            "理财" -> categoryIconResId = 2131492946
            "社交" -> categoryIconResId = 2131493010
            "礼物" -> categoryIconResId = 2131492953
            "礼金" -> if ("支出" == billItem.billTypeName) {
                categoryIconResId = 2131492902
            } else {
                categoryIconResId = 2131492932
            }

            "维修" -> categoryIconResId = 2131493046
            "美容" -> categoryIconResId = 2131492974
            "蔬菜" -> categoryIconResId = 2131493000
            "购物" -> categoryIconResId = 2131492921
            "运动" -> categoryIconResId = 2131493051
            "通讯" -> categoryIconResId = 2131493024
            "长辈" -> categoryIconResId = 2131493062
            "零食" -> categoryIconResId = 2131492951
            "餐饮" -> categoryIconResId = 2131492888
        }

        // An icon is loaded on every bind, so a recycled row never keeps the icon of the previous
        // row.
        Glide.with(context).load(categoryIconResId).into(imageView)
        // Marks iv_delete as a child click view, so taps on it reach the adapter's child click
        // listener instead of being handled here.
        addChildClickViewIds(R.id.iv_delete)
    }


    override fun convertHeader(helper: BaseViewHolder, item: BillItemWrapper) {
        val dailyBill = item.dailyBill
        val tvDate = helper.getView<TextView>(R.id.tv_date)
        tvDate.setText(dailyBill?.billDate)
        val tvWeek = helper.getView<TextView>(R.id.tv_week)
        tvWeek.setText(dailyBill?.weekFlag)
        val tvIncome = helper.getView<TextView>(R.id.tv_income)
        // A total is hidden only when its string form is exactly "0", "0.0" or "0.00". For
        // example, 0.00 hides the income line, while 35.5 shows "收入：35.5".
        if (dailyBill?.incomeAmount.toString() != "0.00" && dailyBill?.incomeAmount.toString() != "0"
            && dailyBill?.incomeAmount.toString() != "0.0"
        ) {
            tvIncome.setVisibility(View.VISIBLE)
            tvIncome.setText("收入：" + dailyBill?.incomeAmount.toString())
        } else tvIncome.setVisibility(View.GONE)

        val tvPayment = helper.getView<TextView>(R.id.tv_payment)
        // Uses the same zero test for the expenditure total, and shows any value that is not zero
        // after "支出：".
        if (dailyBill?.expenditureAmount.toString() != "0.00" && dailyBill?.expenditureAmount.toString() != "0"
            && dailyBill?.expenditureAmount.toString() != "0.0"
        ) {
            tvPayment.setVisibility(View.VISIBLE)
            tvPayment.setText("支出：" + dailyBill?.expenditureAmount.toString())
        } else tvPayment.setVisibility(View.GONE)
    }
}
