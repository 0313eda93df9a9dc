package com.wx.callshow.`fun`.account.util

import android.content.Context
import app.bill.model.HomeBillState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wx.callshow.`fun`.App

/**
 * The account book's bill cache: lists of months kept as JSON in SharedPreferences, so bills survive a restart.
 * Reached as BillCache.instance().
 */
class BillCache private constructor() {

    private val prefs get() = App.instance.getSharedPreferences("bill_cache", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getList(key: String): MutableList<HomeBillState>? {
        val json = prefs.getString(key, null) ?: return null
        return gson.fromJson(json, object : TypeToken<ArrayList<HomeBillState>>() {}.type)
    }

    fun putList(key: String, list: List<HomeBillState>) {
        prefs.edit().putString(key, gson.toJson(list)).apply()
    }

    companion object {
        private val cache by lazy { BillCache() }

        fun instance(): BillCache = cache
    }
}
