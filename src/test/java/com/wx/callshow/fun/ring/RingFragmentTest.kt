/*
 * Tests RingFragment hosted in a bare FragmentActivity against a local ApiServer. Each test points
 * ApiConfig.baseUrl at that server, adds the fragment and clicks rr_ring to open its search. It
 * then searches or taps the search history, and polls the main looper until the results reach the
 * expected size. The search, clickInRow and waitFor helpers come from the ui.ring test package,
 * and idle here steps the looper in 50 ms slices. The first test also gives ShadowMediaPlayer a
 * media entry for one result, so tapping that row can play and pause it.
 */
package com.wx.callshow.`fun`.ring

import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.adapter.WQSearchHistoryAdapter
import com.wx.callshow.`fun`.api.ApiConfig
import com.wx.callshow.`fun`.ui.ring.RingFragment
import com.wx.callshow.`fun`.ui.ring.clickInRow
import com.wx.callshow.`fun`.ui.ring.search
import com.wx.callshow.`fun`.ui.ring.waitFor
import com.wx.callshow.`fun`.util.SearchHiUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RingFragmentTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own started server,
     * which stopServer stops afterwards.
     */
    private val server = ApiServer().start()

    @After
    fun stopServer() = server.stop()

    /**
     * Runs the main-looper tasks that fall due within the next 50 ms of shadow time, without
     * waiting in real time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Hosts RingFragment and opens its search. */
    private fun hosting(): RingFragment {
        // This must happen before the fragment is added, so that its first requests already go to
        // this test's server.
        ApiConfig.baseUrl = server.url
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = RingFragment()
        // commitNow attaches the fragment synchronously, so requireView on the next line already
        // has a view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.requireView().findViewById<TextView>(R.id.rr_ring).performClick()
        return fragment
    }

    /** Hosts RingFragment, opens its search and searches [word] there. */
    private fun searching(word: String) = hosting().also { it.search(word) }

    @Test
    fun searchListsServerResultsAndTheTappedOnePlaysThenPauses() {
        val fragment = searching("晚风")
        val view = fragment.requireView()
        // Unlike waitFor, this loop gives up silently after 10 s, so a timeout surfaces as the
        // assertEquals below showing the actual titles.
        val deadline = System.currentTimeMillis() + 10_000
        while (fragment.searchList.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        // The server's three results for this word, in the order it sends them.
        assertEquals(listOf("晚风吹过", "晚风里的你", "蓝色晚风"), fragment.searchList.map { it.title })

        val picked = fragment.searchList[1]
        // MediaInfo(500, 0) is a 500 ms duration with no preparation delay, registered for the
        // picked ring's audio URL so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(picked.audiourl), ShadowMediaPlayer.MediaInfo(500, 0))
        idle()
        // Adapter position 1 is searchList[1], the picked ring; the preceding idle lets the list
        // lay out so the holder exists.
        val row = view.findViewById<RecyclerView>(R.id.re_ring_sslb).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("晚风里的你", row.findViewById<TextView>(R.id.tvMusicName).text.toString())
        row.performClick()
        idle()
        assertTrue(fragment.isPlaying())
        // Only the tapped item carries the playing flag; its neighbours at positions 0 and 2 stay
        // false.
        assertEquals(listOf(false, true, false), fragment.searchList.map { it.playing })
        // The row's play icon is checked by the resource it was created from, which must be the
        // pause image while playing.
        assertEquals(R.mipmap.ic_ring_pause, shadowOf(row.findViewById<ImageView>(R.id.play).drawable).createdFromResId)

        // A second tap on the same row pauses it and clears the flag on the same item object.
        row.performClick()
        idle()
        assertFalse(fragment.isPlaying())
        assertFalse(picked.playing)
    }

    /** History saved earlier shows newest first, and a tap searches the entry that it shows. */
    @Test
    fun earlierHistoryTapSearchesTheShownEntry() {
        // Inserted in this order, so 林夕语 is the newer entry.
        SearchHiUtils().apply { insertHistory("晚风"); insertHistory("林夕语") }
        val fragment = hosting()
        val history = fragment.requireView().findViewById<RecyclerView>(R.id.re_ring_ssls)
        assertEquals(listOf("林夕语", "晚风"), (history.adapter as WQSearchHistoryAdapter).data)
        // Row 1 is 晚风, the older entry, which is expected to return the three results seen in the
        // first test.
        clickInRow(history, 1)
        waitFor { fragment.searchList.size == 3 }
    }

    @Test
    fun newSearchAfterLoadingMoreStartsAtTheFirstPage() {
        val fragment = searching("林夕语")
        waitFor { fragment.searchList.size == 12 }

        // Sets the paging position as if the second page had been loaded; a new search that kept
        // it would not return the three first-page results.
        fragment.searchFrom = 1 // as a pull up for the second page leaves it
        fragment.search("晚风")
        waitFor { fragment.searchList.size == 3 }
        // The same reset is checked for a history tap, which must also restart from the first page
        // and give the full 12 results again.
        fragment.searchFrom = 1
        clickInRow(fragment.requireView().findViewById(R.id.re_ring_ssls), 1) // 林夕语, under the newer 晚风
        waitFor { fragment.searchList.size == 12 }
    }
}
