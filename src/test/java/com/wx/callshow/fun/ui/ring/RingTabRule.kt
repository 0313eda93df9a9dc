package com.wx.callshow.`fun`.ui.ring

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import com.squareup.picasso.PicassoProvider
import com.wx.callshow.`fun`.api.ApiConfig
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Starts the API server stand-in on a free loopback port, points the app at it, and hosts the ring tab. */
class RingTabRule : ExternalResource() {
    lateinit var server: ApiServer
    lateinit var controller: ActivityController<AppCompatActivity>
    val activity: AppCompatActivity get() = controller.get()

    override fun before() {
        server = ApiServer().start()
        ApiConfig.baseUrl = server.url
        // as Android starts the providers of the manifest (Robolectric makes them on first use)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    }

    override fun after() = server.stop()

    private var network: NetworkInfo? = null

    @Suppress("DEPRECATION")
    fun setNetwork(on: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (!on) network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(if (on) network else null)
    }

    /** Adds NewRingFragment; with [loaded], waits for its lists and hot words. */
    fun startTab(loaded: Boolean = true): NewRingFragment {
        val fragment = NewRingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        if (loaded) waitFor { fragment.ringNewList.size == 10 && fragment.ringHotList.size == 9 && fragment.view!!.findViewById<FlowLayout>(com.wx.callshow.`fun`.R.id.fl_jishenyiqu).childCount == 4 }
        return fragment
    }
}

/** Runs the main looper until [condition] holds (the API answers arrive on other threads). */
fun waitFor(ms: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Lays the list out and clicks view [id] of row [position] (the row itself without an id). */
fun clickInRow(list: RecyclerView, position: Int, id: Int? = null) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 1080, list.measuredHeight)
    val row = list.findViewHolderForAdapterPosition(position)!!.itemView
    (if (id == null) row else row.findViewById<View>(id)).performClick()
}

/** Types [word] in a ring tab's search box and sends the keyboard's search action. */
fun Fragment.search(word: String) = requireView().findViewById<EditText>(com.wx.callshow.`fun`.R.id.ring_r).run {
    setText(word)
    onEditorAction(EditorInfo.IME_ACTION_SEARCH)
}
