/*
 * Robolectric tests drive the diary screens through their views: a CalendarFragment inside a plain
 * AppCompatActivity, the DiaryCalendarActivity month view, and WriteDiaryActivity for writing,
 * editing and deleting. Screens never start each other for real; each test pops the Intent
 * recorded on the starting activity's shadow and hands it to `write`, which builds the write
 * screen from it. Results are checked by reading DiaryRepository back and by the statuses the
 * write screen reports to `listener`. Every click that passes a click guard goes through `tap`, so
 * the main looper clock moves forward first.
 */
package com.wx.callshow.`fun`.diary

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.calendar.diary.view.CalendarDay
import app.calendar.diary.view.CalendarFragment
import app.calendar.diary.view.DiaryChangeListener
import app.calendar.diary.view.DiaryRepository
import com.wx.callshow.`2`.DiaryCalendarActivity
import com.wx.callshow.`2`.WriteDiaryActivity
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.diary.calcore.util.CalendarUtil
import com.wx.callshow.`fun`.diary.calcore.view.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DiaryTest {
    /**
     * Built in a field initializer, so JUnit's fresh instance per test gives each test its own
     * resumed host activity.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Collects statuses in the order they arrive; tests compare the whole list, so an extra or
     * missing report fails them.
     */
    private val statuses = mutableListOf<String>()
    private val listener = object : DiaryChangeListener {
        override fun onChanged(status: String) {
            statuses += status
        }
    }

    /** Taps after the one-second guard of RxUtils.doubleClick has passed. */
    private fun tap(view: View) {
        // idleFor moves the paused main looper clock forward 1100 ms and runs whatever is posted
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
    }

    private fun tap(activity: Activity, id: Int) = tap(activity.findViewById<View>(id))

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun write(intent: Intent): WriteDiaryActivity {
        // Fails here if the launch targets another screen; the !! throws if the Intent names no
        // explicit component.
        assertEquals(WriteDiaryActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WriteDiaryActivity::class.java, intent).setup().get()
    }

    private fun open(diary: CalendarDay): WriteDiaryActivity {
        // Under Robolectric the start is only recorded on the host's shadow; nextStartedActivity
        // takes it off that queue.
        WriteDiaryActivity.start(host, diary, listener)
        return write(shadowOf(host).nextStartedActivity)
    }

    private fun type(activity: Activity, title: String, content: String) {
        activity.findViewById<EditText>(R.id.et_title).setText(title)
        activity.findViewById<EditText>(R.id.et_content).setText(content)
    }

    /** Opens a choice dialog and taps the choice at [position] of its grid. */
    private fun pick(activity: Activity, opener: Int, position: Int) {
        tap(activity, opener)
        val grid = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_select)
        // Lays out the dialog's RecyclerView so a view holder exists for the position; the !!
        // below fails if the position has no bound row.
        shadowOf(Looper.getMainLooper()).idle()
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun imageOf(activity: Activity, id: Int) =
        shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun todayPageShowsTodayOpensCalendarAndWritesAtMostFiveADay() {
        val fragment = CalendarFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // A three-part date with a 1-based month, as later checks against Calendar.MONTH + 1 show.
        val (y, m, d) = CalendarUtil.today()
        val week = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        assertEquals("$m.$d/", text(host, R.id.tv_date))
        // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array.
        assertEquals(week[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], text(host, R.id.tv_week))
        assertEquals("${y}年${m}月${d}日", text(host, R.id.tv_nyr))

        tap(host, R.id.iv_cal)
        assertEquals(DiaryCalendarActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        tap(host, R.id.tv_write_rj)
        assertEquals("${m}月${d}日", text(write(shadowOf(host).nextStartedActivity), R.id.tv_date))

        // Five diaries for today with indexes 1 to 5 reach the daily limit.
        for (i in 1..5) DiaryRepository.save(CalendarDay(i, intArrayOf(y, m, d), "t", "c"))
        tap(host, R.id.tv_write_rj)
        // The two earlier starts were already taken off the queue, so null means this tap started
        // nothing.
        assertNull(shadowOf(host).nextStartedActivity)
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newDiaryRefusesEmptyTitleOrContentThenSavesItsChoices() {
        // A CalendarDay with only a date is a new diary; the header shows month and day without
        // the year.
        val write = open(CalendarDay(date = intArrayOf(2024, 5, 3)))
        assertEquals("5月3日", text(write, R.id.tv_date))
        // The empty title is refused first; content is checked only once a title is typed.
        tap(write, R.id.iv_save)
        assertEquals("请编辑日记标题", ShadowToast.getTextOfLatestToast())
        type(write, "标题", "")
        tap(write, R.id.iv_save)
        assertEquals("请编辑日记内容", ShadowToast.getTextOfLatestToast())
        // Neither refused save stored anything.
        assertTrue(DiaryRepository.getAllDiaries().isEmpty())

        pick(write, R.id.ll_select_weather, 1)
        assertEquals("多云", text(write, R.id.tv_add_weather))
        pick(write, R.id.ll_select_feel, 2)
        assertEquals("平静", text(write, R.id.tv_add_feel))
        // Picking an image makes the hidden iv_select visible with the chosen icon.
        pick(write, R.id.ll_img, 1)
        assertEquals(View.VISIBLE, write.findViewById<View>(R.id.iv_select).visibility)
        assertEquals(R.mipmap.ic_wt2, imageOf(write, R.id.iv_select))

        type(write, "标题", "内容")
        tap(write, R.id.iv_save)
        // single() also fails if a refused save had stored a diary.
        val saved = DiaryRepository.getAllDiaries().single()
        assertEquals(1, saved.getIndex())
        assertEquals(listOf(2024, 5, 3), saved.getDate()!!.toList())
        assertEquals(listOf("标题", "内容", "多云", "平静"),
            listOf(saved.getTitle(), saved.getContent(), saved.getWeather()!!.name, saved.getFeel()!!.name))
        assertEquals(R.mipmap.ic_wt2, saved.getImage()!!.icon)
        // Only the successful save reported, once.
        assertEquals(listOf("add"), statuses)
        assertTrue(write.isFinishing)
    }

    @Test
    fun newDiaryTakesTheIndexAfterTheLastWrittenAcrossDeleteAndEdit() {
        // Writes a new diary for 2024-5-3 and finds its index by its unique title.
        fun writeNew(title: String): Int {
            val write = open(CalendarDay(date = intArrayOf(2024, 5, 3)))
            type(write, title, "c")
            tap(write, R.id.iv_save)
            return DiaryRepository.getAllDiaries().single { it.getTitle() == title }.getIndex()
        }
        assertEquals(1, writeNew("a"))
        assertEquals(2, writeNew("b"))
        DiaryRepository.delete(DiaryRepository.getAllDiaries().single { it.getIndex() == 2 })
        // Index 2 is not reused after its delete: the next one continues after the highest
        // written, 3.
        assertEquals(3, writeNew("c"))

        val edit = open(DiaryRepository.getAllDiaries().single { it.getIndex() == 1 })
        // On a saved diary the first save tap opens a dialog, iv_edit unlocks the fields, and the
        // second tap saves the edit.
        tap(edit, R.id.iv_save)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_edit).performClick()
        tap(edit, R.id.iv_save)
        // The edit kept index 1 and did not move the counter, so the next new diary gets 4.
        assertEquals(4, writeNew("d"))
        assertEquals(listOf("a", "c", "d"), DiaryRepository.getAllDiaries().map { it.getTitle() }.sortedBy { it })
    }

    @Test
    fun calendarPagesMonthsListsThePickedDayAndWritesForIt() {
        val today = CalendarUtil.today()
        // Any day of the current month other than today: day 2 when today is the 1st, otherwise
        // day 1.
        val other = if (today[2] == 1) 2 else 1
        // Fifteen characters of content, longer than the twelve a list row shows.
        DiaryRepository.save(CalendarDay(1, today, "今天", "今天的日记写得比十二个字还要长"))
        val cal = Robolectric.buildActivity(DiaryCalendarActivity::class.java).setup().get()
        val list = cal.findViewById<RecyclerView>(R.id.rcv_diary)
        val days = cal.findViewById<CalendarView>(R.id.calendarView)
        assertEquals("${today[0]}年${today[1]}月", text(cal, R.id.tv_solar))
        // The calendar starts on today, so its one diary is listed.
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(1, list.adapter!!.itemCount)
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The first twelve characters followed by "..." is what the row shows for the content
        // saved above.
        assertEquals("今天的日记写得比十二个字...", row.findViewById<TextView>(R.id.tv_content).text.toString())
        // A diary saved with no weather shows the sunny default.
        assertEquals("晴天", row.findViewById<TextView>(R.id.tv_weather_name).text.toString())

        tap(cal, R.id.iv_right)
        // Calendar.add rolls the year over, so in December the expected header is January of the
        // next year.
        val next = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }
        assertEquals("${next.get(Calendar.YEAR)}年${next.get(Calendar.MONTH) + 1}月", text(cal, R.id.tv_solar))
        tap(cal, R.id.iv_left)
        assertEquals("${today[0]}年${today[1]}月", text(cal, R.id.tv_solar))

        // Day cells are tagged with their day number; a day with no diaries hides the list.
        days.findViewWithTag<View>(other).performClick()
        assertEquals(View.GONE, list.visibility)
        // iv_add writes for the selected day, so the new diary is dated that day of the current
        // month.
        tap(cal, R.id.iv_add)
        val write = write(shadowOf(cal).nextStartedActivity)
        assertEquals("${today[1]}月${other}日", text(write, R.id.tv_date))
        type(write, "另一天", "内容")
        tap(write, R.id.iv_save)
        // After the save the list shows the picked day's new diary.
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(1, list.adapter!!.itemCount)
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping a row opens that diary on the write screen.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("另一天", (write(shadowOf(cal).nextStartedActivity).findViewById<EditText>(R.id.et_title)).text.toString())

        // Indexes 3 to 6 plus the diary written above make five on that day.
        for (i in 3..6) DiaryRepository.save(CalendarDay(i, intArrayOf(today[0], today[1], other), "t", "c"))
        // Clicking away and back reloads the list with all five.
        days.findViewWithTag<View>(today[2]).performClick()
        days.findViewWithTag<View>(other).performClick()
        assertEquals(5, list.adapter!!.itemCount)
        tap(cal, R.id.iv_add)
        // The fifth diary on the picked day blocks a sixth, as on the today page.
        assertNull(shadowOf(cal).nextStartedActivity)
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savedDiaryOpensReadOnlyWithDefaultsThenEditsDeletesAndAsksBeforeLeaving() {
        DiaryRepository.save(CalendarDay(1, intArrayOf(2024, 5, 3), "标题", "内容"))
        var write = open(DiaryRepository.getAllDiaries().single())
        assertEquals("标题", write.findViewById<EditText>(R.id.et_title).text.toString())
        assertEquals("内容", write.findViewById<EditText>(R.id.et_content).text.toString())
        // A saved diary opens with its title, content, image, weather and feel inputs all
        // disabled.
        for (id in listOf(R.id.et_title, R.id.et_content, R.id.ll_img, R.id.ll_select_weather, R.id.ll_select_feel)) {
            assertFalse(write.findViewById<View>(id).isEnabled)
        }
        // Saved without choices, it shows the default weather, feel and first image.
        assertEquals("晴天", text(write, R.id.tv_add_weather))
        assertEquals("幸福", text(write, R.id.tv_add_feel))
        assertEquals(R.mipmap.ic_wt1, imageOf(write, R.id.iv_select))

        tap(write, R.id.iv_save)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_edit).performClick()
        assertTrue(write.findViewById<View>(R.id.et_title).isEnabled)
        write.findViewById<EditText>(R.id.et_title).setText("新标题")
        tap(write, R.id.iv_save)
        // The edit replaced the diary in place: still one diary, same index, default weather kept.
        val edited = DiaryRepository.getAllDiaries().single()
        assertEquals(1, edited.getIndex())
        assertEquals("新标题", edited.getTitle())
        assertEquals("晴天", edited.getWeather()!!.name)

        write = open(edited)
        tap(write, R.id.iv_save)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_delete).performClick()
        assertTrue(DiaryRepository.getAllDiaries().isEmpty())
        // The edit save reported "add" and the dialog's delete reported "delete".
        assertEquals(listOf("add", "delete"), statuses)
        assertTrue(write.isFinishing)

        asksBeforeLeaving { tap(it, R.id.iv_back) }
    }

    /** Recreated after a process restart, the write screen has no diary: it closes instead of crashing. */
    @Test
    fun writeScreenWithoutItsDiaryCloses() {
        // Clears the static diaryBean by reflection; null as the receiver works only because the
        // field is static.
        WriteDiaryActivity::class.java.getDeclaredField("diaryBean").apply { isAccessible = true }.set(null, null)
        // Built with no Intent and no diary, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(WriteDiaryActivity::class.java).setup().get().isFinishing)
    }

    /** Types a new diary and leaves it by [leave]: the leave dialog keeps it open until 离开. */
    private fun asksBeforeLeaving(leave: (WriteDiaryActivity) -> Unit) {
        val write = open(CalendarDay(date = intArrayOf(2024, 5, 3)))
        type(write, "标题", "内容")
        leave(write)
        // Leaving a typed diary only shows a dialog; the screen stays open.
        assertFalse(write.isFinishing)
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        // tv_out confirms leaving and finishes the screen.
        ask.findViewById<View>(R.id.tv_out).performClick()
        assertTrue(write.isFinishing)
    }

    @Test
    fun backKeyAsksBeforeLeavingATypedDiary() = asksBeforeLeaving {
        // A down and an up event together make one full back key press.
        it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }
}
