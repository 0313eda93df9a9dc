/*
 * Tests playing rings from the three lists of NewRingFragment: new, hot and search results.
 * RingTabRule gives every media source a 2000 ms duration with no preparation delay, so a ring
 * completes after two seconds of looper time. The playing helper collects the ids of flagged items
 * across all three lists, so one list of ids shows both which ring plays and that no other item is
 * flagged. Other tests here reach the private player by reflection to check its release, and drive
 * the host activity's pause or hide the fragment to check that the flag is cleared.
 */
package com.wx.callshow.`fun`.ui.ring

import android.media.MediaPlayer
import androidx.recyclerview.widget.RecyclerView
import com.wx.callshow.`fun`.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class RingPlayTest {
    @get:Rule val tab = RingTabRule()

    /**
     * Ids can repeat across lists (1001 is in both the new and the hot list), so a single id here
     * also shows that only the tapped item's flag is set.
     */
    private fun NewRingFragment.playing() = (ringNewList + ringHotList + searchList).filter { it.playing }.map { it.id }

    /**
     * Clicks the row's play button and idles 10 ms so the tasks it posts to the player run.
     */
    private fun NewRingFragment.tapPlay(list: Int, position: Int) {
        clickInRow(requireView().findViewById<RecyclerView>(list), position, R.id.iv_ring_play)
        idleFor(10)
    }

    /** R3: the play buttons of the new, hot and search lists play the ring; one item shows as playing; a second tap pauses. */
    @Test
    fun playButtonsPlayOneRingAtATime() {
        val f = tab.startTab()
        f.tapPlay(R.id.rcv_new_ring, 1)
        assertTrue(f.isPlaying())
        assertEquals(listOf("1002"), f.playing())

        // Starting a hot ring clears the flag of the new ring that was playing.
        f.tapPlay(R.id.rcv_hot_ring, 3)
        assertTrue(f.isPlaying())
        assertEquals(listOf("1015"), f.playing())
        f.tapPlay(R.id.rcv_hot_ring, 3)
        assertFalse(f.isPlaying())
        assertEquals(emptyList<String>(), f.playing())

        // Starts a new ring before searching, so the search tap below must also stop it.
        f.tapPlay(R.id.rcv_new_ring, 0)
        f.search("晚风")
        waitFor { f.searchList.size == 3 }
        // Search row 2 is 1010 among the three results for 晚风.
        f.tapPlay(R.id.re_ring_sslb, 2)
        assertTrue(f.isPlaying())
        assertEquals(listOf("1010"), f.playing())
        f.tapPlay(R.id.re_ring_sslb, 2)
        assertFalse(f.isPlaying())
        assertEquals(emptyList<String>(), f.playing())
    }

    /** Leaving the tab while a ring plays and a search runs releases the player and ends the search quietly. */
    @Test
    fun leavingTheTabReleasesThePlayerAndEndsTheSearch() {
        val f = tab.startTab()
        f.tapPlay(R.id.rcv_new_ring, 0)
        // The player is private, so it is read by reflection to check its shadow state.
        val player = NewRingFragment::class.java.getDeclaredField("mMediaPlayer").apply { isAccessible = true }.get(f) as MediaPlayer
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Looper tasks run on this test thread, so an exception thrown by a late callback lands
        // here instead of failing at once.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            fun NewRingFragment.leave() = tab.activity.supportFragmentManager.beginTransaction().remove(this).commitNow()
            f.search("晚风")
            // Runs only the tasks due now, which starts the search request without waiting for its
            // answer.
            idleFor(0) // the search request is on its way
            f.leave()
            // Removing the fragment releases the player, which puts it in the END state.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
            // This second tab is removed before the looper runs, so its search never starts.
            tab.startTab().apply { search("晚风"); leave() } // left before the search starts
            Thread.sleep(500)
            // The sleep gives the first request time to come back on its own thread; the idle then
            // delivers any callbacks to the removed fragments.
            idleFor(500)
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            // Restores the thread's handler even when an assertion fails.
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
    }

    /** Completion, the fragment's pause and hiding the tab each clear the playing flag. */
    @Test
    fun completionPauseAndHideClearTheFlag() {
        val f = tab.startTab()
        f.tapPlay(R.id.rcv_hot_ring, 0)
        assertEquals(listOf("1001"), f.playing())
        // 2100 ms passes the 2000 ms duration that RingTabRule set, so the completion callback
        // fires.
        idleFor(2100)
        assertFalse(f.isPlaying())
        assertEquals(emptyList<String>(), f.playing())

        f.tapPlay(R.id.rcv_new_ring, 2)
        assertEquals(listOf("1003"), f.playing())
        // Pausing the host activity pauses the fragment; the activity is resumed so later taps act
        // on a resumed fragment.
        tab.controller.pause()
        assertFalse(f.isPlaying())
        assertEquals(emptyList<String>(), f.playing())
        tab.controller.resume()

        f.tapPlay(R.id.rcv_new_ring, 2)
        assertTrue(f.isPlaying())
        tab.activity.supportFragmentManager.beginTransaction().hide(f).commitNow()
        assertFalse(f.isPlaying())
        assertEquals(emptyList<String>(), f.playing())
    }
}
