package com.wx.callshow.`fun`.util

import android.content.Context
import com.wx.callshow.`fun`.App
import org.json.JSONArray

/** The search history, kept in the app's preferences, oldest entry first. */
class SearchHiUtils {

    private val prefs = App.instance.getSharedPreferences("search_history", Context.MODE_PRIVATE)

    /** A fresh copy of the history, oldest first. */
    val historyList: ArrayList<String>
        get() {
            val array = JSONArray(prefs.getString(KEY, "[]"))
            return ArrayList<String>().apply { for (i in 0 until array.length()) add(array.getString(i)) }
        }

    /** Adds [content] as the newest entry (an earlier equal entry is dropped). */
    fun insertHistory(content: String) {
        val list = historyList
        list.remove(content)
        list.add(content)
        save(list)
    }

    /** Deletes [name]; returns the remaining history as the list shows it, newest first. */
    fun deleteHistoryList(name: String): List<String> {
        val list = historyList
        list.remove(name)
        save(list)
        return list.reversed().toMutableList()
    }

    fun clearHistory() {
        save(emptyList())
    }

    private fun save(list: List<String>) {
        prefs.edit().putString(KEY, JSONArray(list).toString()).apply()
    }

    private companion object {
        const val KEY = "history"
    }
}
