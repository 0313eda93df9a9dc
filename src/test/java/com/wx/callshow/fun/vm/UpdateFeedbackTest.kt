/*
 * Runs the main view model's update check and the feedback repository against a local ApiServer
 * under Robolectric. Each test starts a fresh server and points ApiConfig.baseUrl at it before any
 * repository is built, then stops it afterwards. checkUpdate drives the main looper until the
 * returned job completes, so LiveData values and toasts posted to the main thread are in place
 * before the asserts read them.
 */
package com.wx.callshow.`fun`.vm

import android.os.Looper
import apiserver.ApiServer
import app.data.repository.FeedbackRepository
import app.data.repository.MainRepository
import app.data.repository.RemoteDataSource
import com.wx.callshow.`fun`.api.ApiConfig
import com.wx.callshow.`fun`.model.FeedbackBean
import com.wx.callshow.`fun`.model.ResultData
import com.wx.callshow.`fun`.model.UpdateRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateFeedbackTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer().start()
        ApiConfig.baseUrl = server.url
    }

    @After
    fun stopServer() = server.stop()

    private fun checkUpdate(version: String): MainViewModel {
        val viewModel = MainViewModel(MainRepository(RemoteDataSource()))
        val job = viewModel.getMainUpdate(UpdateRequest(version))
        // Idling runs whatever has been posted to the main looper so far, and the short sleep
        // gives other threads time between idles; the loop ends only once the job has completed.
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return viewModel
    }

    @Test
    fun newerVersionSetsLiveDataSameVersionToasts() {
        val older = checkUpdate("0.9.0")
        assertEquals("1.2.0", older.updateLiveData.value!!.version)
        assertNull(ShadowToast.getTextOfLatestToast())

        // 1.2.0 is the version the first check returned, so this check must give no update data
        // and show a toast instead.
        val newest = checkUpdate("1.2.0")
        assertNull(newest.updateLiveData.value)
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun feedbackAnswersSuccessOrServerError() = runBlocking {
        val repository = FeedbackRepository(RemoteDataSource())
        val sent = repository.feedback(FeedbackBean("铃声很好听"))
        assertTrue((sent as ResultData.Success).data.startsWith("感谢您的反馈"))
        assertEquals(listOf("铃声很好听"), server.feedbacks)

        // Blank content is refused, and the error's message has to carry the server's text.
        val refused = repository.feedback(FeedbackBean(""))
        assertTrue((refused as ResultData.Error).exception.message!!.contains("反馈内容不能为空"))
    }
}
