/*
 * Works in two modes, chosen by whether the intent carries a subid. Without one, it loads the
 * sub-columns of a fixed column once, and tapping a column starts this screen again in ring mode.
 * With one, it fetches rings twenty per page, appends each page to the rings already shown, and a
 * pull-up asks for the next page. Requests run in main-thread coroutines, and onDestroy cancels
 * the held job.
 */
package com.wx.callshow.`fun`.ui.ring

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.adapter.WQColumnSubAdapter
import com.wx.callshow.`fun`.adapter.WQRingListAdapter
import com.wx.callshow.`fun`.api.CoomonRetrofitClient
import com.wx.callshow.`fun`.model.ColumnListBean
import com.wx.callshow.`fun`.ui.base.BaseActivity
import com.wx.callshow.`fun`.util.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * A ring column: titled by "name", the rings of column "subid" page by page (pull up for more).
 * Without a subid (分类) it lists the columns, and a tapped column opens its rings.
 */
class ClassifyRingActivity : BaseActivity() {

    /**
     * Null selects column mode; the value is set once in initView and read by initData.
     */
    private var subid: String? = null
    /**
     * Page index sent as px: 0 for the first page, raised by one before each load-more.
     */
    private var from = 0
    /**
     * Holds every page loaded so far, in order; after each page the adapter gets a copy of it.
     */
    private val rings = mutableListOf<ColumnListBean.Data>()
    private val ringAdapter = WQRingListAdapter()
    private val columnAdapter = WQColumnSubAdapter()
    private var job: Job? = null

    override fun setLayoutId(): Int = R.layout.activity_classify_ring

    override fun initView(savedInstanceState: Bundle?) {
        subid = intent.getStringExtra("subid")
        findViewById<TextView>(R.id.tv_classify_title).text = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_classify_back).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.rcv_classify)
        list.layoutManager = LinearLayoutManager(this)
        val refresh = findViewById<SmartRefreshLayout>(R.id.srl_classify)
        // Pull-down refresh is off in both modes; only column mode also turns off load-more.
        refresh.setEnableRefresh(false)
        if (subid == null) {
            refresh.setEnableLoadMore(false)
            list.adapter = columnAdapter
            columnAdapter.setOnItemClickListener { _, _, position ->
                val col = columnAdapter.getItem(position)
                startActivity(Intent(this, ClassifyRingActivity::class.java).apply {
                    putExtra("subid", col.id)
                    putExtra("name", col.name)
                })
            }
        } else {
            list.adapter = ringAdapter
            refresh.setOnLoadMoreListener {
                from += 1
                loadRings()
            }
        }
    }

    override fun initData() {
        if (subid == null) loadColumns() else loadRings()
    }

    /**
     * Each request carries a fixed value under a and a fresh tc (a random UUID with its hyphens
     * removed, 32 hex characters), followed by the caller's pairs.
     */
    private fun params(vararg pairs: Pair<String, Any>) = hashMapOf<String, Any>(
        "a" to "YOUR_APP_ID",
        "tc" to UUID.randomUUID().toString().replace("-", ""),
        *pairs
    )

    private fun loadColumns() {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = CoomonRetrofitClient(4).service.getColumnSub(params("id" to "324821", "px" to 0, "ps" to 20))
                // The column named 轮播图 is left out; when data or cols is missing, null is passed
                // to the adapter.
                columnAdapter.setNewInstance(result.data?.cols?.filter { it.name != "轮播图" }?.toMutableList())
            } catch (e: Exception) {
                LogUtils.e("load columns failed: $e")
            }
        }
    }

    private fun loadRings() {
        job = CoroutineScope(Dispatchers.Main).launch {
            val refresh = findViewById<SmartRefreshLayout>(R.id.srl_classify)
            try {
                // subid is non-null here, since loadRings is reached only when initView found one.
                val result = CoomonRetrofitClient(3).service.getColumnList(params("id" to subid!!, "px" to from, "ps" to 20))
                val rows = result.data?.rows.orEmpty()
                rings.addAll(rows)
                ringAdapter.setNewInstance(rings.toMutableList())
                // A page shorter than 20 ends paging: for example, 13 rows stops further
                // load-more, while exactly 20 allows another.
                if (rows.size < 20) refresh.finishLoadMoreWithNoMoreData() else refresh.finishLoadMore()
            } catch (e: Exception) {
                refresh.finishLoadMore(false)
                LogUtils.e("load rings failed: $e")
            }
        }
    }

    override fun onDestroy() {
        job?.cancel()
        super.onDestroy()
    }
}
