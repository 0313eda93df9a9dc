package com.wx.callshow.`fun`.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one setting for the APIs' address: both APIs are served from [baseUrl] (system property
 * callshow.api.url, else this machine), each under its own path.
 */
object ApiConfig {
    var baseUrl: String = System.getProperty("callshow.api.url") ?: "http://127.0.0.1:8866/"
}

/**
 * Retrofit client of one API: 2 = the app API (feedback, update), 3 and 4 = the ringtone API.
 */
class CoomonRetrofitClient(type: Int) {

    @get:JvmName("service")
    val service: ApiService = Retrofit.Builder()
        .baseUrl(ApiConfig.baseUrl + pathOf(type))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    fun getService(): ApiService = service

    companion object {
        private val client = OkHttpClient()

        private fun pathOf(type: Int): String = when (type) {
            2 -> "app/"
            3 -> "ring/"
            else -> "iring/"
        }
    }
}
