/*
 * Loads one page of ring search results for the fragment's current query and offset, then updates
 * the result list and the refresh layout. Offset 0 either replaces the list or shows a not-found
 * message, and later offsets append to it. On failure it closes the pending refresh or load-more
 * and passes the exception to toException.
 */
package com.wx.callshow.`fun`.ui.ring

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.api.CoomonRetrofitClient
import com.wx.callshow.`fun`.model.ColumnListBean
import com.wx.callshow.`fun`.util.LogUtils
import java.util.UUID

/**
 * Runs in a coroutine because the service call suspends. A null searchContent throws at the !!
 * below and ends up in the catch block.
 */
private suspend fun NewRingFragment.getSearchList(){
    try {
        val listView = requireView().findViewById<RecyclerView>(R.id.re_ring_sslb)
        listView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val hash = HashMap<String, Any>()
        hash["a"] = "YOUR_APP_ID"
        hash["w"] = searchContent!!
        hash["px"] = searchFrom
        hash["ps"] = 20
        hash["tc"] = UUID.randomUUID().toString().replace("-", "")
        val service = CoomonRetrofitClient(4).service
        val bean: ColumnListBean = service.getSearchLbList(hash)

        // The spinner that started this call is stopped before the result is checked.
        if (searchFrom == 0) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
        }
        
        // Only an empty first page shows the not-found text and hides the list.
        if (searchFrom == 0 && bean.data == null) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.wss).text = "未搜索到${searchContent}铃声"
            return
        }
        val dataList = bean.data
        LogUtils.e("get search list ${dataList?.size}")
        // A later page without data is an empty page, which ends the list below.
        val list = bean.data ?: emptyList()
        // A page shorter than the requested 20 ends paging: 13 results disable load-more, while 20
        // keep it on.
        if (list.size < 20) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(false)
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(true)
        }
        // The first page replaces searchList with a new copy, and later pages append to it.
        if (searchFrom == 0) {
            searchList = list.toMutableList()
            newSearchAdapter?.setNewInstance(searchList)
        } else {
            searchList.addAll(list.toMutableList())

            newSearchAdapter?.setList(searchList)
        }

        newSearchAdapter?.setButtonListener(SearchItemListener(SearchListAction(this)))
    }catch (e : Exception){

        // Same finish as on success, so the spinner stops on failure too.
        if (searchFrom == 0) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
        }

        toException(e)

    }
}
