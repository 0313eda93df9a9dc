/*
 * Tests the search panel of NewRingFragment: typed searches, result paging, empty and no-result
 * cases, cancel, history and hot words. Searches go through the search helper, which types into
 * ring_r and sends the keyboard's search action. Results are paged by pulling up on refreshLayout2
 * until a short page ends loading. History lives in SearchHiUtils, which stores oldest first while
 * the history adapter shows newest first. The panel views yc1, yc2 and yc3 switch visibility as
 * the search opens, shows results and is cancelled.
 */
package com.wx.callshow.`fun`.ui.ring

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.util.SearchHiUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RingSearchTest {
    @get:Rule val tab = RingTabRule()

    /**
     * Copies the history adapter's data so that later changes do not alter an earlier result.
     */
    private fun NewRingFragment.history() =
        requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter!!.let { (it as com.wx.callshow.`fun`.adapter.WQSearchHistoryAdapter).data.toList() }

    /** R2: search box → results paged by pull up until a short last page; empty text and no results; 取消. */
    @Test
    fun searchPagesResultsAndCancels() {
        val f = tab.startTab()
        val v = f.requireView()
        // Opening the search shows yc3 before any search runs.
        v.findViewById<View>(R.id.rr_ring).performClick()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.yc3).visibility)

        // An empty word sends no search, only the toast.
        f.search("")
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast())

        f.search("林夕语")
        // The first page of results for 林夕语 holds 10 rings.
        waitFor { f.searchList.size == 10 }
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.refreshLayout2).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.yc3).visibility)
        assertEquals(10, v.findViewById<RecyclerView>(R.id.re_ring_sslb).adapter!!.itemCount)
        val more = v.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
        // The layout needs looper time before and after autoLoadMore to start the load, as in
        // RingHomeTest.pull.
        idleFor(1000)
        more.autoLoadMore()
        idleFor(1000)
        // The second page adds two rings; being shorter than 10, it is the last one.
        waitFor { f.searchList.size == 12 }
        idleFor(1000)
        // After the short page the layout refuses a further load more.
        assertFalse("the short last page ends load more", more.autoLoadMore())

        f.search("没有这首")
        // A word without results shows wss and hides the results layout.
        waitFor { v.findViewById<View>(R.id.wss).visibility == View.VISIBLE }
        assertEquals(View.GONE, more.visibility)

        v.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.yc1).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.yc2).visibility)
        // Cancel goes back to the home view and clears the search box.
        assertEquals("", v.findViewById<EditText>(R.id.ring_r).text.toString())
    }

    /** History: newest first (also after a restart), a tap searches it again from page 0, delete one, clear all. */
    @Test
    fun historyOrderTapDeleteAndClear() {
        // Stored oldest first, so 晚风 is the newest entry.
        SearchHiUtils().apply { insertHistory("夏天"); insertHistory("晚风") }
        val f = tab.startTab()
        val v = f.requireView()
        assertEquals(listOf("晚风", "夏天"), f.history())

        f.search("林夕语")
        waitFor { f.searchList.size == 10 }
        // A new search is put at the top of the history.
        assertEquals(listOf("林夕语", "晚风", "夏天"), f.history())
        // Leaves the paging position as a second page would, so the history tap below must restart
        // from page 0.
        f.searchFrom = 1

        // Row 2 is 夏天, the oldest entry.
        clickInRow(v.findViewById(R.id.re_ring_ssls), 2)
        // These two ids are the page-0 results for 夏天.
        waitFor { f.searchList.map { it.id } == listOf("1002", "1011") }
        assertEquals("夏天", v.findViewById<EditText>(R.id.ring_r).text.toString())
        // Searching an entry again moves it to the front instead of adding a duplicate.
        assertEquals(listOf("夏天", "林夕语", "晚风"), f.history())

        // Deletes row 1, which is 林夕语 at this point.
        clickInRow(v.findViewById(R.id.re_ring_ssls), 1, R.id.iv_history_delete)
        assertEquals(listOf("夏天", "晚风"), f.history())
        // The stored list is oldest first, so reversing it gives the shown order.
        assertEquals(listOf("夏天", "晚风"), SearchHiUtils().historyList.reversed())

        v.findViewById<View>(R.id.ll_ring_qkls).performClick()
        assertEquals(View.GONE, v.findViewById<View>(R.id.ll_no_search_history).visibility)
        // Clearing also empties the stored history.
        assertEquals(emptyList<String>(), SearchHiUtils().historyList)
    }

    /** A tapped hot word is searched and added to the history, which the search box then shows. */
    @Test
    fun hotWordTapSearches() {
        val f = tab.startTab()
        val v = f.requireView()
        // Child 1 of the hot-word FlowLayout, the second label.
        val label = v.findViewById<FlowLayout>(R.id.fl_jishenyiqu).getChildAt(1).findViewById<TextView>(R.id.tv_label)
        assertEquals("晚风", label.text)
        label.performClick()
        waitFor { f.searchList.size == 3 }
        assertEquals("晚风", v.findViewById<EditText>(R.id.ring_r).text.toString())
        // The hot word is saved as the newest history entry.
        assertEquals("晚风", f.history().first())
        // A second of looper time passes before each tap, so the taps do not follow one another at
        // once.
        idleFor(1100)
        v.findViewById<View>(R.id.tv_cancel).performClick()
        idleFor(1100)
        v.findViewById<View>(R.id.rr_ring).performClick()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ll_no_search_history).visibility)
    }
}
