/*
 * Loads one page of ring search results for the current search text into the fragment's search
 * list, using searchFrom as the offset. An offset of zero replaces the list and ends a
 * pull-to-refresh, while any other offset appends and ends a load-more. searchList and
 * searchAdapter keep the results across calls. Each call re-attaches the listeners that play a row
 * or pass its ring id to ringFragmentParseSetting.
 */
package com.wx.callshow.`fun`.ui.ring

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.adapter.WQSearchAdapter
import com.wx.callshow.`fun`.api.CoomonRetrofitClient
import com.wx.callshow.`fun`.model.ColumnListBean
import com.wx.callshow.`fun`.util.LogUtils
import kotlinx.android.synthetic.main.fragment_ring.*
import java.util.HashMap
import java.util.UUID

/**搜索铃声列表*/
suspend fun RingFragment.getSearchList() {
    try {
        re_ring_sslb.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        var paramsMap: MutableMap<String,Any> = HashMap<String, Any>()
        paramsMap["a"] = "YOUR_APP_KEY"
        paramsMap["w"] = searchContent!!
        paramsMap["px"] = searchFrom
        // Pages hold 20 rows, and the size check below uses the same number to judge whether
        // another page may exist.
        paramsMap["ps"] = 20
        paramsMap["tc"] = UUID.randomUUID().toString().replace("-","")
        val bean = CoomonRetrofitClient(4).service.getSearchLbList(paramsMap);
        // The indicator is stopped before the result is examined, so it ends even when nothing
        // comes back.
        if (searchFrom == 0) {
            refreshLayout2?.finishRefresh()
        } else {
            refreshLayout2?.finishLoadMore()
        }

        // Only null data on the first page shows the not-found text, while an empty non-null list
        // takes the else branch and clears the list.
        if (searchFrom == 0 && bean.data == null) { //暂无数据
            refreshLayout2?.visibility = View.VISIBLE
            re_ring_sslb.visibility = View.GONE
            wss.visibility=View.VISIBLE
            wss.text="未搜索到"+searchContent+"铃声"
        } else {
            LogUtils.e("get search list ${bean.data?.size}")
            // For example, 20 rows keep load-more on, while 7 rows or null data mark the last
            // page.
            if ((bean.data?.size ?: 0) < 20) {
                refreshLayout2?.setEnableLoadMore(false)
            } else {
                refreshLayout2?.setEnableLoadMore(true)
            }
            if (searchFrom == 0) {
                // On the first page data cannot be null here because null was handled above, and
                // the returned list itself becomes searchList, so later pages append into it.
                searchList = bean.data as MutableList<ColumnListBean.Data>
                searchAdapter?.setNewInstance(searchList)
            } else {
                searchList.addAll(bean.data.orEmpty())
                searchAdapter?.setList(searchList)
            }
            searchAdapter!!.setOnItemClickListener { adapter, view, position ->
                ringFragmentPlayPick(
                    position,
                    re_ring_sslb,
                    R.id.play,
                    R.id.tvMusicName,
                    searchAdapter!!,
                    searchList
                )
            }
            searchAdapter!!.setSetListener(object : WQSearchAdapter.setOnclickListener {
                override fun clickSet(ringId: String) {
                    ringFragmentParseSetting(ringId)
                }
            })
        }
    } catch (e: Exception) {
        // A failed request still stops whichever indicator this call was driving before the error
        // is handed on.
        if (searchFrom == 0) {
            refreshLayout2?.finishRefresh()
        } else {
            refreshLayout2?.finishLoadMore()
        }
        toException(e)
    }
}
