/*
 * Tests the home part of NewRingFragment, its loading, banner paging, pull-to-refresh paging and
 * network failures. RingTabRule.startTab waits for 10 new rings, 9 hot rings and 4 hot-word labels
 * before most tests start. The pull helper wraps every SmartRefreshLayout gesture in a second of
 * looper time on each side and checks that the layout accepted it. Failures come from three
 * sources: the shadow ConnectivityManager without an active network, a port nobody listens on, and
 * a socket that listens but never answers.
 */
package com.wx.callshow.`fun`.ui.ring

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.api.ApiConfig
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class RingHomeTest {
    @get:Rule val tab = RingTabRule()

    /** R1: columns → banner, hot grid, new list, hot words; pull up appends the next page, pull down reloads page 0. */
    @Test
    fun homeLoadsBannerListsAndHotWordsAndPages() {
        val f = tab.startTab()
        val v = f.requireView()
        assertEquals(listOf("1001", "1002"), f.ringNewList.take(2).map { it.id })
        assertEquals("1015", f.ringHotList[3].id)
        // The adapters show exactly the loaded lists: 10 new rings and 9 hot rings.
        assertEquals(10, v.findViewById<RecyclerView>(R.id.rcv_new_ring).adapter!!.itemCount)
        assertEquals(9, v.findViewById<RecyclerView>(R.id.rcv_hot_ring).adapter!!.itemCount)
        // The first hot-word label in the FlowLayout.
        assertEquals("林夕语", (v.findViewById<FlowLayout>(R.id.fl_jishenyiqu).getChildAt(0).findViewById<TextView>(R.id.tv_label)).text)
        assertEquals(View.GONE, v.findViewById<View>(R.id.ll_no_hot).visibility)

        val pager = v.findViewById<ViewPager>(R.id.vpager)
        assertEquals(0, pager.currentItem)
        // 3100 ms of looper time moves the banner on by one page, so its automatic advance fires
        // within that time.
        idleFor(3100)
        assertEquals(1, pager.currentItem)
        // At least one request under the /banner/ path has reached the server.
        waitFor { tab.server.requests.any { it.startsWith("/banner/") } }

        val refresh = v.findViewById<SmartRefreshLayout>(R.id.yc1)
        pull { refresh.autoLoadMore() }
        // The second page appends four rings to the first ten, ending with 1014.
        waitFor { f.ringNewList.size == 14 }
        assertEquals("1014", f.ringNewList.last().id)
        pull { refresh.autoLoadMore() }
        // Six column-list requests in all, counting the loads before, means the further pull's
        // request was answered; the idle then lets its result be applied.
        waitFor { tab.server.requests.count { it == "/ring/column/list" } == 6 }
        idleFor(100)
        // That further page added nothing, so the list keeps its 14 rings.
        assertEquals(14, f.ringNewList.size)
        pull { refresh.autoRefresh() }
        // A pull down replaces the list with page 0 again, 10 rings.
        waitFor { f.ringNewList.size == 10 }
    }

    /**
     * Idles a second before the gesture so the layout can take it, asserts that the action
     * returned true, then idles a second so it runs.
     */
    private fun pull(action: () -> Boolean) {
        idleFor(1000)
        assertEquals(true, action())
        idleFor(1000)
    }

    /** A pull up that fails ends, and the next one asks for the same page again. */
    @Test
    fun failedLoadMoreEndsAndIsAskedAgain() {
        val f = tab.startTab()
        val refresh = f.requireView().findViewById<SmartRefreshLayout>(R.id.yc1)
        // The socket is bound to a free loopback port and closed at once by use, so connections to
        // that port are then refused.
        val closedPort = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { it.localPort }
        ApiConfig.baseUrl = "http://127.0.0.1:$closedPort/"
        pull { refresh.autoLoadMore() }
        // The failed load more ends and the layout returns to its idle state.
        waitFor { idleFor(100); refresh.state == RefreshState.None }
        ApiConfig.baseUrl = tab.server.url
        pull { refresh.autoLoadMore() }
        // 14 rings means the retry asked for the second page again, not a later one.
        waitFor { f.ringNewList.size == 14 }
    }

    /** Without a network the no-network view shows; its retry reloads once the network is back. */
    @Test
    fun noNetworkViewAndRetry() {
        // Clears the active network info before the tab starts; setNetwork(true) later restores
        // the saved value.
        tab.setNetwork(false)
        // The lists never load offline, so the start must not wait for them.
        val f = tab.startTab(loaded = false)
        val v = f.requireView()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ll_no_network).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.yc1).visibility)

        v.findViewById<View>(R.id.tv_try_again).performClick()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        // Offline, a retry only shows the toast and keeps the no-network view.
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ll_no_network).visibility)

        tab.setNetwork(true)
        idleFor(1100)
        v.findViewById<View>(R.id.tv_try_again).performClick()
        waitFor { f.ringNewList.size == 10 }
        assertEquals(View.GONE, v.findViewById<View>(R.id.ll_no_network).visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.yc1).visibility)
    }

    /** A server that accepts and never answers: after the client's timeout the no-network view offers 重新加载. */
    @Test
    fun timeoutShowsNoNetworkView() {
        // The listening socket is never accepted from, so the client can connect but gets no
        // answer until its own timeout; use closes the socket when the block ends.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            ApiConfig.baseUrl = "http://127.0.0.1:${silent.localPort}/"
            val v = tab.startTab(loaded = false).requireView()
            // 30 s is allowed here because the view appears only after the client times out.
            waitFor(30_000) { v.findViewById<View>(R.id.ll_no_network).visibility == View.VISIBLE }
            assertEquals(View.GONE, v.findViewById<View>(R.id.yc1).visibility)
        }
    }
}
