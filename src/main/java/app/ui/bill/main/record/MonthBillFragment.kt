/*
 * Shows one month of bookkeeping data held in BillCache under "billInfoList": the month's income
 * and expenditure totals, a swipe-to-delete list of days and their entries, and ways to move
 * between months. currentDate is the shared state. initView sets it to today's month, pull-down
 * moves it to a later cached month, pull-up to an earlier one, and the month picker to any month.
 * Each change ends in loadBills, which finds the matching cache entry and passes it to
 * showMonthBill. showMonthBill flattens that entry into billItemWrappers, and click and swipe
 * positions index into that list. Deletes edit the cached objects in place, write them back and
 * reload.
 */
package app.ui.bill.main.record

import android.content.Intent
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.account.AppendBillActivity
import com.wx.callshow.`fun`.account.BillDetailsActivity
import com.wx.callshow.`fun`.ui.base.BaseFragment
import com.wx.callshow.`fun`.util.RxUtils
import com.wx.callshow.`fun`.util.StatusBarUtil
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import app.picker.view.builder.TimePickerBuilder
import app.picker.view.listener.OnTimeSelectListener
import com.yanzhenjie.recyclerview.SwipeMenuItem
import app.bill.model.BillItemWrapper
import app.bill.model.MonthBillBean
import com.wx.callshow.`fun`.account.util.BillCache

class MonthBillFragment: BaseFragment() {

    /**
     * initData dereferences this with !!, so initView must assign it before initData runs.
     */
    var adapter: RecordAdapter? = null
    /**
     * The month on screen, as a four-digit year and a two-digit month joined by "-". It is split
     * for the year and month labels and compared as a string with each cached entry's date.
     */
    var currentDate:String=""
    /**
     * Read by showMonthBill to choose the slide-in animation. Every path that calls loadBills sets
     * both flags first, so at most one of them is true.
     */
    var isRefreshing=false
    /**
     * True only on the pull-up path, where showMonthBill slides the list up from below the screen.
     */
    var isLoadingMore=false
    /**
     * Rows in display order: each day wrapper is followed by that day's entry wrappers. The
     * adapter holds this same list, so it is cleared and refilled in place and then notified.
     */
    val billItemWrappers = mutableListOf<BillItemWrapper>()

    /**
     * Set here from the calendar, then overwritten by showMonthBill from the cached month bean, or
     * "" when the bean has none.
     */
    private var lastMonth=""
    private var nextMonth=""

    override fun setLayoutResId(): Int {
        return 2131427406
    }

    override fun initView() {

        val activity = requireActivity()

        StatusBarUtil.setPaddingSmart(activity,requireView().findViewById(R.id.rl_account_top))
        val calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM")
        // Uses the device clock, so the first month shown is always the current one, whether or
        // not the cache has data for it.
        currentDate=simpleDateFormat.format(calendar.time)
        // The "MM" pattern keeps the leading zero, so the month label shows two digits.
        val split = currentDate.split("-")
        requireView().findViewById<TextView>(R.id.tv_year).text = split[0]
        requireView().findViewById<TextView>(R.id.tv_month).text = split[1]

        val lastCalendar = Calendar.getInstance()
        // Calendar.add rolls the year over, so one month before January gives December of the year
        // before.
        lastCalendar.add(Calendar.MONTH, -1)
        lastMonth=simpleDateFormat.format(lastCalendar.time)

        val nextCalendar =  Calendar.getInstance()
        nextCalendar.add(Calendar.MONTH, +1)
        nextMonth=simpleDateFormat.format(nextCalendar.time)

        Log.d("hahah","${lastMonth}....${nextMonth}")


        val linearLayoutManager = LinearLayoutManager(getActivity())
        linearLayoutManager.orientation=RecyclerView.VERTICAL
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).layoutManager = linearLayoutManager
        // Gives every row one right-side delete item that fills the row height.
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setSwipeMenuCreator{ _,rightMenu,_->
            MobclickAgent.onEvent(getActivity(),"deleteBill")
            val deleteItem = SwipeMenuItem(getActivity())
            deleteItem.setBackgroundColor(resources.getColor(2131034185))
            deleteItem.setText("删除")
            deleteItem.setTextColor(resources.getColor(2131034194))
            // 67 dp through dipToPx: at density 3.0 this is 67 * 3 + 0.5 = 201.5, which truncates
            // to 201 px.
            deleteItem.setWidth(67f.dipToPx())
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu.addMenuItem(deleteItem)
        }

        // Removes the swiped entry from the cached month data, then reloads the list
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()

            MobclickAgent.onEvent(getActivity(),"deleteBill")

            // adapterPosition can index billItemWrappers directly because the adapter shows this
            // same list. A wrapper with dailyBill set is a day row, and otherwise billItem holds a
            // single entry.
            val billWrapper = billItemWrappers[adapterPosition]
            // Deleting a day row removes the whole day and takes its income and expenditure off
            // the month totals.
            if (billWrapper.dailyBill != null) {
                val deleteId = billWrapper.dailyBill!!.id
                // break only leaves the inner loop. isLock stops any later cache entry with the
                // same month from being edited a second time.
                var isLock = false
                // When nothing is cached, getList gives null, and the delete then does nothing and
                // does not reload.
                val billInfoList = BillCache.instance().getList("billInfoList")
                if(billInfoList != null){
                    for (item in billInfoList) {
                        if (currentDate == item.date) {
                             if(!isLock){
                                 val jzHomeBillBean = item.jZHomeBillBean!!
                                 val dailyBillDetailList = jzHomeBillBean.dailyBillDetailList
                                 val totalIncome = jzHomeBillBean.totalIncomeAmount
                                 val totalExpenditure = jzHomeBillBean.totalExpenditureAmount
                                 for(dailyBill in dailyBillDetailList!!){
                                     if (dailyBill.id == deleteId) {
                                         if(!isLock) {
                                             isLock = true
                                             // BigDecimal keeps decimal precision. For example,
                                             // "120.50" minus "20.5" gives "100.00", which is
                                             // stored back as a string.
                                             jzHomeBillBean.totalIncomeAmount = BigDecimal(totalIncome).subtract(BigDecimal(dailyBill.incomeAmount)).toString()
                                             jzHomeBillBean.totalExpenditureAmount = BigDecimal(totalExpenditure).subtract(BigDecimal(dailyBill.expenditureAmount)).toString()
                                             // The loop breaks right after remove, so the for-each
                                             // iterator never steps over the changed list.
                                             dailyBillDetailList.remove(dailyBill)
                                             break
                                         }
                                     }
                                 }
                             }
                        }
                    }
                    // Writes the edited list back to the cache. The flags are cleared so the
                    // reload shows no slide animation.
                    BillCache.instance().putList("billInfoList",billInfoList)
                    isRefreshing = false
                    isLoadingMore = false
                    loadBills()
                }
            } else {
                // Deleting an entry row finds the owning day through dailyBillId, then the entry
                // by its id inside that day.
                val deleteId = billWrapper.billItem!!.id
                val dailyBillId = billWrapper.billItem!!.dailyBillId
                val billAmount = billWrapper.billItem!!.billAmount
                val billTypeName = billWrapper.billItem!!.billTypeName
                var isLock = false
                val billInfoList = BillCache.instance().getList("billInfoList")
                if(billInfoList != null){
                    for(item in billInfoList){
                        if(currentDate == item.date){
                            if(!isLock){
                                val jzHomeBillBean = item.jZHomeBillBean!!
                                val dailyBillDetailList = jzHomeBillBean.dailyBillDetailList!!
                                for(dailyBill in dailyBillDetailList){
                                    if(dailyBill.id == dailyBillId){
                                        if(!isLock) {
                                            val billItems = dailyBill.userAccountBooks!!
                                            for(billItem in billItems){
                                                if(billItem.id == deleteId){
                                                    if(!isLock) {
                                                        isLock = true
                                                        // A type name equal to "收入" is taken off the day's
                                                        // and the month's income. Any other name is taken
                                                        // off expenditure. For example, a day income of "50"
                                                        // less an entry of 20 leaves "30".
                                                        if(billTypeName == "收入"){
                                                            dailyBill.incomeAmount = BigDecimal(dailyBill.incomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                            jzHomeBillBean.totalIncomeAmount = BigDecimal(jzHomeBillBean.totalIncomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                        }else{
                                                            dailyBill.expenditureAmount = BigDecimal(dailyBill.expenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                            jzHomeBillBean.totalExpenditureAmount = BigDecimal(jzHomeBillBean.totalExpenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                        }
                                                        // The loop breaks right after removal, for the same
                                                        // iterator reason as the day-row case.
                                                        billItems.remove(billItem)
                                                        break
                                                    }
                                                }
                                            }
                                            // A day left with no entries loses its day row too.
                                            // This check runs for the matched day whether or not
                                            // the entry was found.
                                            if(billItems.size == 0){
                                                dailyBillDetailList.remove(dailyBill)
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                        }

                    }
                    BillCache.instance().putList("billInfoList",billInfoList)
                    isRefreshing = false
                    isLoadingMore = false
                    loadBills()
                }
            }

        }
        // Holds billItemWrappers by reference, so later clear/add calls in showMonthBill feed it
        // directly.
        adapter = RecordAdapter(billItemWrappers)
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).adapter = adapter


        loadBills()
    }

    override fun initData() {

        // Pull-down moves to a later month found in the cache.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefreshing = true
                isLoadingMore = false

                // Read fresh on each gesture, so deletes and edits made elsewhere are seen.
                val billInfoList = BillCache.instance().getList("billInfoList")
                if(billInfoList != null){
                    var date = ""
                    var isLock = false
                    // Takes the first entry in list order whose month is after currentDate. When
                    // several later months exist, the result depends on cache order, not on which
                    // is nearest.
                    for (item in billInfoList) {
                        if(!isLock && currentDate != item.date){
                            if(isDateBefore(currentDate,item.date)){
                                isLock = true
                                date = item.date
                            }
                        }
                    }

                    // When no later month exists, both indicators are ended and the view stays as
                    // it is.
                    if(date.isNotEmpty()){
                        currentDate = date
                        val split = currentDate.split("-")
                        requireView().findViewById<TextView>(R.id.tv_year).text = split[0]
                        requireView().findViewById<TextView>(R.id.tv_month).text = split[1]
                        loadBills()
                    }else{
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    }

                }else{
                    // With no cache at all, the zero totals and the empty placeholder are set
                    // directly, without calling loadBills.
                    requireView().findViewById<TextView>(R.id.tv_income).text = "0"
                    requireView().findViewById<TextView>(R.id.tv_expend).text = "0"
                    requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility =  View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility =  View.VISIBLE

                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                }

            }

            // Empty here. The earlier-month paging is in the OnLoadMoreListener set just below.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })

        // Load-more runs only on an explicit pull-up, not when the list scrolls to its end.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefreshing = false
                isLoadingMore = true

                val billInfoList = BillCache.instance().getList("billInfoList")
                if(billInfoList != null){
                    // date starts empty, so if no earlier month exists the load more simply ends.
                    var date = ""
                    // There is no break, so the last earlier month in list order wins. A month is
                    // earlier when isDateBefore(it.date, currentDate) holds.
                    billInfoList.forEach {
                        if(currentDate != it.date && isDateBefore(it.date,currentDate)){
                            date = it.date
                        }
                    }
                    if(date.isNotEmpty()){
                        currentDate = date
                        val split = currentDate.split("-")
                        requireView().findViewById<TextView>(R.id.tv_year).text = split[0]
                        requireView().findViewById<TextView>(R.id.tv_month).text = split[1]
                        loadBills()
                    }else{
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    }
                }else{
                    requireView().findViewById<TextView>(R.id.tv_income).text = "0"
                    requireView().findViewById<TextView>(R.id.tv_expend).text = "0"
                    requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility =  View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility =  View.VISIBLE

                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                }

            }
        })

        // Only the content area of an entry row opens details. Day rows have a null billItem and
        // are ignored.
        adapter!!.setOnItemClickListener { _, view, position ->
            if (R.id.ll_daily_bill_content_layout == view.id) {
                val billWrapper = billItemWrappers[position]
                val billItem = billWrapper.billItem
                if (billItem != null) {
                    val intent = Intent(context, BillDetailsActivity::class.java)
                    intent.putExtra("billId",billItem.id)
                    intent.putExtra("dailyBillId",billItem.dailyBillId)
                    intent.putExtra("billTypeName",billItem.billTypeName)
                    intent.putExtra("billName",billItem.billName)
                    // The amount goes out as a string. chooseMonth tells the details screen which
                    // month is on display.
                    intent.putExtra("billAmount",billItem.billAmount.toString())
                    intent.putExtra("billDate",billItem.billDate)
                    intent.putExtra("remarks",billItem.remarks)
                    intent.putExtra("chooseMonth",currentDate)
                    // Request code 100 is the one onActivityResult answers with a reload.
                    startActivityForResult(intent,100)
                }
            }
        }


        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_append_bill),object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(activity, AppendBillActivity::class.java)
                // Uses the same request code as details, so coming back from adding a bill also
                // reloads the month.
                startActivityForResult(intent,100)
            }
        })


        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_month_choose),object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity,"chooseMonth")
                // The picker opens on the month shown. Calendar months are zero-based, hence the -
                // 1, and the day is fixed at 1.
                val split = currentDate.split("-")
                val startCal = Calendar.getInstance()
                // The picker range runs from January 1900 to January 2100.
                startCal.set(1900, 0, 1)
                val endCal = Calendar.getInstance()
                endCal.set(2100, 0, 1)
                val selectedDate = Calendar.getInstance()
                selectedDate.set(split[0].toInt(),split[1].toInt()-1,1)
                val timePickerView = TimePickerBuilder(activity, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM")
                        // The chosen month may have no cached data. loadBills then shows zeros and
                        // the empty placeholder.
                        currentDate = simpleDateFormat.format(date)
                        val split = currentDate.split("-")
                        requireView().findViewById<TextView>(R.id.tv_year).text = split[0]
                        requireView().findViewById<TextView>(R.id.tv_month).text = split[1]
                        isRefreshing = false
                        isLoadingMore = false
                        loadBills()
                    }
                })
                            .setType(booleanArrayOf(true, true, false, false, false, false))
                            .setCancelText("取消")//取消按钮文字
                            .setSubmitText("确定")//确认按钮文字
                            .setSubmitColor(resources.getColor(2131034194))
                            .setContentTextSize(20)//滚轮文字大小
                            .setTitleText("选择月份")//标题文字
                            .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                            .isCyclic(false)//是否循环滚动
                            .setDividerColor(resources.getColor(2131034194))//设置分割线的颜色
                            .setTextColorOut(resources.getColor(2131034159))//设置外部文字的颜色
                            .setTextColorCenter(resources.getColor(2131034159))//设置中心文字的颜色
                            .setBgColor(resources.getColor(2131034159))//滚轮背景颜色
                            .setTitleColor(resources.getColor(2131034194))//标题文字颜色
                            .setDate(selectedDate)
                            .setRangeDate(startCal, endCal)//起始终止年月日设定
                            .setLabel("年", "月", "", "", "", "")
                            .isCenterLabel(false)//只显示中间 label 文字，其他的 label 文字都会被隐藏
                            .isDialog(false)//是否是以 Dialog 的形式显示
                            .build()
                // Nothing changes until a month is confirmed, because outside taps do not cancel
                // the picker.
                timePickerView.show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for request 100 whatever the resultCode, so a cancelled screen also triggers a
        // reload.
        when (requestCode) {
            100 -> {
                isRefreshing = false
                isLoadingMore = false
                loadBills()
            }
        }
    }



    /**
     * Shows currentDate's cached data, or zeros and the empty placeholder, and always ends both
     * refresh indicators.
     */
    fun loadBills() {
        val billInfoList = BillCache.instance().getList("billInfoList")

        var isLock = false

        if(billInfoList != null){
            // There is no break. If several entries share the month, each one is rendered in turn
            // and the last one stays on screen.
            for (item in billInfoList) {
                if (item.date == currentDate) {
                    isLock = true
                    showMonthBill(item.jZHomeBillBean!!)
                }
            }
        }else{
            // With a null cache, isLock stays false, so the block below also runs and hides the
            // list.
            requireView().findViewById<TextView>(R.id.tv_income).text = "0"
            requireView().findViewById<TextView>(R.id.tv_expend).text = "0"
        }

        // Reached when no cached entry matches the month, including when the cache is missing.
        if(!isLock){
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).removeAllViews()
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility =  View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility =  View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_income).text = "0"
            requireView().findViewById<TextView>(R.id.tv_expend).text = "0"
        }

        // Runs on every path, including picker changes and deletes where no indicator is active.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
    }


    /**
     * Returns true only when nowDate's month is strictly before compareDate's. A parse failure is
     * logged and gives false, so that month counts as neither earlier nor later.
     */
    fun isDateBefore(nowDate:String, compareDate:String)  : Boolean {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM")
        try {
            val dateA: Date = simpleDateFormat.parse(nowDate)
            val dateB: Date = simpleDateFormat.parse(compareDate)
            return dateA.before(dateB)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * Converts dp to px with the system display density, adding 0.5 before truncating so the
     * result rounds to the nearest pixel.
     */
    fun Float.dipToPx(): Int =
            (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()


    /**
     * Rebuilds the rows and the totals from one month bean, then runs the animation chosen by
     * isRefreshing or isLoadingMore.
     */
    fun showMonthBill(data:MonthBillBean){

        // Cleared before refilling, so rows from the previous month never mix with the new ones.
        billItemWrappers.clear()
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).removeAllViews()

        // Only the exact strings "0.0" and "0.00" become "0". Any other form of zero is shown as
        // it is.
        var incomeString = data.totalIncomeAmount.toString()
        if(incomeString == "0.0" || incomeString == "0.00"){
            incomeString = "0"
        }
        requireView().findViewById<TextView>(R.id.tv_income).text = incomeString
        // The font size follows the length of the raw total string. For example, "123456.78" has 9
        // characters and gets 19f, more than 10 gets 16f, and up to 8 gets 25f.
        if(data.totalIncomeAmount.toString().length>10){
            requireView().findViewById<TextView>(R.id.tv_income).textSize = 16f
        }else if(data.totalIncomeAmount.toString().length>8){
            requireView().findViewById<TextView>(R.id.tv_income).textSize = 19f
        }else{
            requireView().findViewById<TextView>(R.id.tv_income).textSize = 25f
        }

        // Uses the same zero-collapsing and length-based sizing as income.
        var expendString = data.totalExpenditureAmount.toString()
        if(expendString == "0.0" || expendString == "0.00"){
            expendString = "0"
        }
        requireView().findViewById<TextView>(R.id.tv_expend).text = expendString
        if(data.totalExpenditureAmount.toString().length>10){
            requireView().findViewById<TextView>(R.id.tv_expend).textSize = 16f
        }else if(data.totalExpenditureAmount.toString().length>8){
            requireView().findViewById<TextView>(R.id.tv_expend).textSize = 19f
        }else{
            requireView().findViewById<TextView>(R.id.tv_expend).textSize = 25f
        }

        // Takes the neighbouring months from the bean. A null or empty value becomes "".
        lastMonth = if(data.lastMonth.isNullOrEmpty()){"" }else{ data.lastMonth }
        nextMonth = if(data.nextMonth.isNullOrEmpty()){"" }else{ data.nextMonth }

        // The !! requires every cached month bean to carry a day list, otherwise this throws.
        val dailyBillDetailList = data.dailyBillDetailList!!
        if(dailyBillDetailList.isNotEmpty()){
            dailyBillDetailList.forEach {
                // The two-argument form makes a day row. That day's entries follow it as
                // single-entry rows.
                billItemWrappers.add(BillItemWrapper(true, it))
                val userAccountBooks = it.userAccountBooks
                if (userAccountBooks != null && userAccountBooks.isNotEmpty()) {
                    userAccountBooks.forEach { itemBean ->
                        billItemWrappers.add(BillItemWrapper(itemBean))
                    }
                }

            }
        }


        // The list and the placeholder are toggled opposite ways, so exactly one of them is
        // visible.
        if(billItemWrappers.size>0){
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility =  View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility =  View.GONE
        }else{
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility =  View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility =  View.VISIBLE
        }

        // Needed because billItemWrappers was changed in place and the adapter sees the same list.
        adapter!!.notifyDataSetChanged()

        val w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        // An UNSPECIFIED spec measures the list at its full content height, unconstrained by its
        // parent.
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).measure(w, h)
        //测量视图高度
        val measuredHeight = requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).measuredHeight  //总高度


        val dm =  DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // The pull-up animation below starts from this physical screen height.
        val screenHeight = dm.heightPixels


        // Pull-down case: the list slides in from 1000 px above over 400 ms. Refresh and load-more
        // stay off, with zero header and footer heights, until it ends.
        if(isRefreshing){
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)

            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(0f)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterHeight(0f)
            val animation = TranslateAnimation(0f, 0f, -1000f, 0f)//由上到下出现
            animation.setDuration(400L)
            animation.setFillEnabled(true)
            // fillAfter keeps the list at its final offset of 0 once the animation ends.
            animation.fillAfter=true
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                    // Restores the header and footer heights that were zeroed above, so later
                    // pulls show their indicators again.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(100f)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterHeight(100f)

                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })
            // Attaches the animation and starts it at once, so no separate startAnimation call is
            // needed.
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).animation = animation
            animation.startNow()

            // Puts the new month at its first row instead of the scroll position left from the old
            // month.
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).scrollToPosition(0)
        }

        // Pull-up case: the list rises from 300 px above the screen bottom. For example, a 2000 px
        // screen gives a start offset of 1700. The header and footer heights are not changed here.
        if(isLoadingMore){
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)

            val animation = TranslateAnimation(0f, 0f, (screenHeight - 300).toFloat(), 0f)
            animation.setDuration(400L)
            animation.setFillEnabled(true)
            animation.fillAfter=true
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Turns pulling back on once the list has settled.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).animation = animation
            animation.startNow()

            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).scrollToPosition(0)
        }

    }

    /**
     * Adds nothing beyond the base class. Views are still looked up with requireView on each use,
     * not cached in fields.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
