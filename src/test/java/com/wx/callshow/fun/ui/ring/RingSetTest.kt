/*
 * Tests the two actions of RingSettingDialog on the first new ring: setting it as the phone
 * ringtone, or as a 彩铃 on the web screen. Setting the ringtone asks for storage through
 * RxPermissions, and the answer is given by hand from the shadow activity's last request. It then
 * downloads the audio from the test server to FileUtil.ringPath and needs write-settings access.
 * Finally it inserts a MediaStore row, makes that row the default ringtone and shows a result
 * dialog. mediaStore registers LegacyMediaStore for the MediaStore authority and keeps it to read
 * the inserted rows; tests that skip it meet Robolectric's own provider, which refuses the row.
 */
package com.wx.callshow.`fun`.ui.ring

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.media.RingtoneManager
import android.provider.MediaStore
import android.provider.Settings
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ring.file.file.util.FileUtil
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.dialog.PermissionWarningDialog
import com.wx.callshow.`fun`.dialog.RingSettingDialog
import com.wx.callshow.`fun`.ui.web.WebActivity
import mediastore.LegacyMediaStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RingSetTest {
    @get:Rule val tab = RingTabRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Registers the MediaStore of the app's target SDK; without it Robolectric's SDK 35 one answers. */
    private fun mediaStore() {
        // Registers the provider for MediaStore.AUTHORITY before the tab starts, and keeps it so
        // that its rows can be read.
        media = Robolectric.setupContentProvider(LegacyMediaStore::class.java, MediaStore.AUTHORITY)
    }

    private lateinit var media: LegacyMediaStore

    /** Taps the set button of the first new ring and picks [choice] in RingSettingDialog. */
    private fun NewRingFragment.setFirstNewRing(choice: Int) {
        // Row 0 of the new list is 晚风吹过, the title the dialog must show.
        clickInRow(requireView().findViewById<RecyclerView>(R.id.rcv_new_ring), 0, R.id.tv_ring_set)
        val dialog = ShadowDialog.getLatestDialog() as RingSettingDialog
        assertEquals("晚风吹过", dialog.findViewById<TextView>(R.id.tv_setting_title).text)
        dialog.findViewById<TextView>(choice).performClick()
    }

    /** Answers RxPermissions' storage request as the user would. */
    private fun answerStorage(granted: Boolean) {
        // Robolectric records the permission request instead of showing the system prompt; the
        // request must include write access to external storage.
        val request = shadowOf(tab.activity).lastRequestedPermission
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in request.requestedPermissions)
        val answer = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Gives the same answer for every requested permission and delivers it to the activity
        // with the request's own code.
        tab.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { answer })
    }

    /**
     * Reads a text from whichever dialog was shown last.
     */
    private fun latestText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    /** R4: storage granted → download → write access → MediaStore row as default ringtone → success; OK saves it. */
    @Test
    fun setAsRingtoneDownloadsAndSetsIt() {
        mediaStore()
        val f = tab.startTab()
        f.setFirstNewRing(R.id.tv_set_ring)
        answerStorage(true)
        val url = f.ringNewList[0].audiourl
        // The result dialog is the one with a tv_status view; the wait ends once it has shown.
        waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_status) != null }

        assertEquals("尊享奇妙来电", latestText(R.id.tv_status))
        val path = FileUtil.ringPath(url)
        // The downloaded file starts with the RIFF header of the audio the server sends.
        assertEquals("RIFF", File(path).readBytes().copyOf(4).toString(Charsets.US_ASCII))
        Thread.sleep(300)
        // The sleep and idle give any second run time to happen, so the counts below would include
        // it.
        idleFor(500)
        // one run for both permissions: one download, one row, one result dialog
        assertEquals(1, tab.server.requests.count { it.startsWith("/audio/") })
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.findViewById<TextView>(R.id.tv_status) != null })
        assertEquals(1, media.rows.size)
        // The row points at the downloaded file and is marked as a ringtone.
        assertEquals(path, media.rows[0].getAsString(MediaStore.MediaColumns.DATA))
        assertEquals(true, media.rows[0].getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE))
        // The first inserted row gets id 1, so the default ringtone is that content URI with 1
        // appended.
        assertEquals(Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), "1"),
            RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))

        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_ok).performClick()
        // OK stores the file path under CallShowRing in the mmkv.default preferences file.
        assertEquals(path, app.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE).getString("CallShowRing", null))
    }

    /** Without write-settings access the system screen is asked for; back without it, the failure dialog shows. */
    @Test
    fun writeAccessRefusedShowsFailure() {
        // With the write-settings app op set to errored, the app lacks that access, so the system
        // settings screen must be requested.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        mediaStore()
        val f = tab.startTab()
        f.setFirstNewRing(R.id.tv_set_ring)
        answerStorage(true)
        var asked: Intent? = null
        waitFor {
            // Only a result request with ACTION_MANAGE_WRITE_SETTINGS counts; other started
            // activities are skipped.
            asked = shadowOf(tab.activity).nextStartedActivityForResult?.intent?.takeIf { it.action == Settings.ACTION_MANAGE_WRITE_SETTINGS }
            asked != null
        }
        // The settings screen is opened for this app's own package.
        assertEquals("package:com.wx.callshow.fun", asked!!.dataString)
        // The user comes back without granting the access.
        shadowOf(tab.activity).receiveResult(asked, Activity.RESULT_CANCELED, null)
        assertEquals("未开通相应权限，设置失败", latestText(R.id.tv_status))
        // Nothing is inserted when the access is missing.
        assertEquals(0, media.rows.size)
    }

    /** A MediaStore that refuses the row, as SDK 35 refuses a file path with a wildcard MIME type, shows the failure. */
    @Test
    fun refusedRowShowsFailure() {
        // mediaStore is not called here, so the default provider refuses the row and the failure
        // toast shows.
        val f = tab.startTab()
        f.setFirstNewRing(R.id.tv_set_ring)
        answerStorage(true)
        waitFor { ShadowToast.getTextOfLatestToast() == "设置铃声失败！" }
    }

    /** Storage permission denied → PermissionWarningDialog, nothing downloaded. */
    @Test
    fun storageDeniedShowsWarning() {
        val f = tab.startTab()
        f.setFirstNewRing(R.id.tv_set_ring)
        answerStorage(false)
        // Exactly one PermissionWarningDialog is shown.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is PermissionWarningDialog })
        idleFor(500)
        // After half a second no audio download has reached the server.
        assertTrue(tab.server.requests.none { it.startsWith("/audio/") })
    }

    /** R5: 设为彩铃 opens the web screen on the ring's 彩铃 page. */
    @Test
    fun setClOpensWebScreen() {
        val f = tab.startTab()
        f.setFirstNewRing(R.id.tv_set_cl)
        // The 彩铃 choice starts WebActivity directly, and the activity is built from that intent by
        // hand.
        val intent = shadowOf(tab.activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("设置彩铃", web.findViewById<TextView>(R.id.tv_web_title).text)
        // The loaded page carries the first new ring's id 1001 as its wno parameter.
        assertEquals("https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno=1001", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
