package com.wx.callshow.`fun`.download

import android.os.Handler
import android.os.Looper
import com.ring.file.file.util.FileUtil
import com.wx.callshow.`fun`.util.LogUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Downloads rings to the local path of [FileUtil.ringPath]. */
object RingUtils {

    interface Callback {
        fun onResult()
    }

    private val client = OkHttpClient()

    /** Downloads [url] on a background thread; [callback] runs on the main thread once the file is written. */
    fun downloadVideo(url: String?, callback: Callback) {
        if (url.isNullOrEmpty()) return
        Thread {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code()}")
                    val file = File(FileUtil.ringPath(url))
                    file.parentFile?.mkdirs()
                    file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
                }
                Handler(Looper.getMainLooper()).post { callback.onResult() }
            } catch (e: Exception) {
                LogUtils.e("download $url failed: $e")
            }
        }.start()
    }

    /** The value saved for a ring set from [url]: its local file path. */
    fun toRingValue(url: String?): String = FileUtil.ringPath(url)
}
