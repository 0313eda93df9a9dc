/*
 * Starts MainActivity against a local API server, then checks that each tab shows exactly one
 * visible fragment and that the update request is sent only once.
 */
package com.wx.callshow.`fun`

import android.os.Looper
import android.widget.RadioButton
import apiserver.ApiServer
import app.calendar.diary.view.CalendarFragment
import app.ui.bill.main.record.MonthBillFragment
import com.squareup.picasso.PicassoProvider
import com.wx.callshow.`fun`.ui.ring.NewRingFragment
import com.wx.callshow.`fun`.api.ApiConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        // Each test gets a fresh server, and the base URL must be set before the activity is
        // built.
        server = ApiServer().start()
        ApiConfig.baseUrl = server.url
        // Registers Picasso's context provider, which Robolectric does not create on its own.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun startsOnMainActivityAndEachTabShowsItsFragment() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Only fragments that are not hidden count, so each check sees the visible tab alone.
        fun shown() = activity.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.javaClass }

        assertEquals(listOf(NewRingFragment::class.java), shown())
        activity.findViewById<RadioButton>(R.id.rb_tab_bill).performClick()
        // Idling the main looper lets the queued tab switch finish before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(MonthBillFragment::class.java), shown())
        activity.findViewById<RadioButton>(R.id.rb_tab_diary).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(CalendarFragment::class.java), shown())
        activity.findViewById<RadioButton>(R.id.rb_tab_ring).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(NewRingFragment::class.java), shown())

        // the update check ran once at start
        for (i in 0 until 200) {
            // Polls up to 200 times with 10 ms sleeps, about 2 s in all, until the server has seen
            // the update path.
            if ("/app/update" in server.requests) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Exactly once: switching back to the ring tab must not send the request again.
        assertTrue(server.requests.count { it == "/app/update" } == 1)
    }
}
