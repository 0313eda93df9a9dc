package app.calendar.diary.view

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wx.callshow.`fun`.App

/** The diaries, kept as JSON in the app's preferences so that they survive a restart; a diary is found by its index. */
object DiaryRepository {
    private const val KEY = "diaries"
    private val gson = Gson()

    private fun prefs() = App.instance.getSharedPreferences("diary", Context.MODE_PRIVATE)

    fun getAllDiaries(): MutableList<CalendarDay> {
        val json = prefs().getString(KEY, null) ?: return arrayListOf()
        return gson.fromJson(json, object : TypeToken<ArrayList<CalendarDay>>() {}.type)
    }

    /** Stores the diary in place of the one with its index, or adds it. */
    fun save(diary: CalendarDay) {
        val list = getAllDiaries()
        val at = list.indexOfFirst { it.getIndex() == diary.getIndex() }
        if (at >= 0) list[at] = diary else list.add(diary)
        prefs().edit().putString(KEY, gson.toJson(list)).apply()
    }

    fun delete(diary: CalendarDay) {
        val list = getAllDiaries()
        list.removeAll { it.getIndex() == diary.getIndex() }
        prefs().edit().putString(KEY, gson.toJson(list)).apply()
    }
}
