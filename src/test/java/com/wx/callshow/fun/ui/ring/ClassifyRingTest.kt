/*
 * Tests ClassifyRingActivity as it is reached from NewRingFragment, which RingTabRule hosts
 * against its server. A test taps a category on the tab and takes the intent the shadow activity
 * recorded as started. It then builds the activity from that intent by hand, because Robolectric
 * does not launch it, and waits until the list adapter fills from the server. The same
 * RecyclerView shows rings for a column with a subid, or the column list for the 分类 entry.
 */
package com.wx.callshow.`fun`.ui.ring

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.adapter.WQColumnSubAdapter
import com.wx.callshow.`fun`.adapter.WQRingListAdapter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClassifyRingTest {
    /**
     * Starts the server, points ApiConfig at it and gives the AppCompatActivity that hosts the
     * tab.
     */
    @get:Rule val tab = RingTabRule()

    /**
     * setup drives the built activity through create, start and resume, so its views and first
     * request exist on return.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(ClassifyRingActivity::class.java, intent).setup().get()

    /**
     * Both screens use rcv_classify; only its adapter type differs, WQRingListAdapter for rings
     * and WQColumnSubAdapter for columns.
     */
    private fun ClassifyRingActivity.list() = findViewById<RecyclerView>(R.id.rcv_classify)

    /** R6: a category of the tab opens ClassifyRingActivity titled by its name, listing that column's rings. */
    @Test
    fun categoryOpensItsRings() {
        val f = tab.startTab()
        f.requireView().findViewById<View>(R.id.ll_ring_dy).performClick()
        // Robolectric records started activities instead of launching them, so the intent is read
        // back here.
        val intent = shadowOf(tab.activity).nextStartedActivity
        assertEquals("317133", intent.getStringExtra("subid"))
        val screen = open(intent)
        assertEquals("抖音热歌", screen.findViewById<TextView>(R.id.tv_classify_title).text)
        val rings = screen.list().adapter as WQRingListAdapter
        waitFor { rings.itemCount == 6 }
        // The column's rings in the server's order.
        assertEquals(listOf("1002", "1007", "1014", "1018", "1021", "1022"), rings.data.map { it.id })
        val row = screen.list().findViewHolderForAdapterPosition(0)!!.itemView
        // Rows on this screen hide both the play and the set button, unlike the tab's lists.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.iv_ring_play, R.id.tv_ring_set).map { row.findViewById<View>(it).visibility })
        idleFor(1000)
        // After a second of looper time the layout still refuses to start a load more, so no
        // further page is asked for.
        assertEquals(false, screen.findViewById<SmartRefreshLayout>(R.id.srl_classify).autoLoadMore())
    }

    /** 分类 (no subid) lists the columns without the banner; a tapped column opens its rings. */
    @Test
    fun moreListsColumnsAndOpensOne() {
        val f = tab.startTab()
        f.requireView().findViewById<View>(R.id.ll_ring_more).performClick()
        val screen = open(shadowOf(tab.activity).nextStartedActivity)
        assertEquals("分类", screen.findViewById<TextView>(R.id.tv_classify_title).text)
        val columns = screen.list().adapter as WQColumnSubAdapter
        waitFor { columns.itemCount == 5 }
        assertEquals("经典老歌", columns.data[4].name)
        // Row 4 is the 经典老歌 column checked just above.
        clickInRow(screen.list(), 4)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals("317140", next.getStringExtra("subid"))
        assertEquals("经典老歌", next.getStringExtra("name"))
        // The opened screen must load this column's five rings.
        val rings = open(next).list().adapter!!
        waitFor { rings.itemCount == 5 }
    }
}
