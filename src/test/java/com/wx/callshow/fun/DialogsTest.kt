/*
 * Robolectric checks of three dialogs, each shown on a plain activity and driven by clicking its
 * views. The listener counters prove that a button called back exactly once, and isShowing proves
 * that it closed the dialog.
 */
package com.wx.callshow.`fun`

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import app.ui.bill.main.record.DeleteDialog
import com.wx.callshow.`fun`.dialog.WQSetTingShowDialog
import com.wx.callshow.`fun`.dialog.WQToShowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * JUnit creates a new test instance for each test, so every test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun deleteDialogConfirmCallsListenerThenDismisses() {
        var deleted = 0
        val dialog = DeleteDialog(activity)
        dialog.setListener(object : DeleteDialog.DeleteListener {
            override fun delete() {
                deleted++
            }
        })
        dialog.show()
        dialog.findViewById<TextView>(R.id.tv_delete).performClick()
        assertEquals(1, deleted)
        assertFalse(dialog.isShowing)

        // Shown again, the same dialog's cancel closes it without a second delete call.
        dialog.show()
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertEquals(1, deleted)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun setTingShowDialogShowsStatusAndOkCallsListener() {
        // The second argument 1 selects the failure look: the no-permission status text and the a1
        // step image.
        val failed = WQSetTingShowDialog(activity, 1)
        failed.show()
        assertEquals("未开通相应权限，设置失败", failed.findViewById<TextView>(R.id.tv_status).text.toString())
        // createdFromResId tells which resource the image view's drawable was loaded from.
        assertEquals(R.mipmap.bg_xm_tips_a1, shadowOf(failed.findViewById<ImageView>(R.id.iv_step).drawable).createdFromResId)

        var ok = 0
        // Without the argument, the dialog shows the success status and the a2 image, and OK calls
        // back and then closes it.
        val success = WQSetTingShowDialog(activity)
        success.setSureListener(object : WQSetTingShowDialog.Linstener {
            override fun onClick() {
                ok++
            }
        })
        success.show()
        assertEquals("尊享奇妙来电", success.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals(R.mipmap.bg_xm_tips_a2, shadowOf(success.findViewById<ImageView>(R.id.iv_step).drawable).createdFromResId)
        success.findViewById<TextView>(R.id.btn_ok).performClick()
        assertEquals(1, ok)
        assertFalse(success.isShowing)
    }

    @Test
    fun toShowDialogTopCallsListenerBottomOnlyDismisses() {
        var top = 0
        val dialog = WQToShowDialog(activity)
        dialog.setSureListener(object : WQToShowDialog.Linstener {
            override fun onClick() {
                top++
            }
        })
        dialog.show()
        // The bottom button closes the dialog without calling the listener.
        dialog.findViewById<TextView>(R.id.tv_bottom_set).performClick()
        assertEquals(0, top)
        assertFalse(dialog.isShowing)
        // Reshowing proves the dialog can be opened again before its top button is tried.
        dialog.show()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_top_qx).performClick()
        assertEquals(1, top)
        assertFalse(dialog.isShowing)
    }
}
