/*
 * Points the app's API base URL at a freshly started local server before the activity exists, so
 * requests made at start go there. Each picture is saved as target/app-start/<tab>.png, and its
 * path is printed.
 */
package com.wx.callshow.`fun`

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import apiserver.ApiServer
import com.squareup.picasso.PicassoProvider
import com.wx.callshow.`fun`.api.ApiConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (an example, not a test; surefire runs it only as -Dtest=AppStart): starts the API
 * server stand-in, launches MainActivity under Robolectric, switches through the three tabs and writes a PNG of each.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = ApiServer().start()
        ApiConfig.baseUrl = server.url
        // Picasso gets its context from this provider, which Robolectric does not create by
        // itself.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val out = File("target/app-start").apply { mkdirs() }
        for ((name, tab) in listOf("ring" to R.id.rb_tab_ring, "bill" to R.id.rb_tab_bill, "diary" to R.id.rb_tab_diary)) {
            activity.findViewById<RadioButton>(tab).performClick()
            // Thirty rounds of running queued main-thread work with 20 ms sleeps, about 0.6 s in
            // all, give network and image results time to arrive.
            repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            val root = activity.window.decorView
            // The window is measured and laid out at exactly 720×1280 so that it matches the
            // bitmap it is drawn into.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 720, 1280)
            val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File(out, "$name.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("tab $name: ${file.absolutePath}")
        }
        server.stop()
    }
}
