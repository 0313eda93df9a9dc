package app.calendar.diary.view

import android.content.Context
import com.wx.callshow.`fun`.App

/** The index of the last diary written, kept in the app's preferences; a new diary takes the one after it. */
object DiaryIndex {
    private const val KEY = "index"

    private fun prefs() = App.instance.getSharedPreferences("diary", Context.MODE_PRIVATE)

    fun getLastIndex(): Int = prefs().getInt(KEY, 0)

    fun saveIndex(index: Int) {
        prefs().edit().putInt(KEY, index).apply()
    }
}
