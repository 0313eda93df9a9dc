/*
 * Listener for a permission-failure dialog; its click does nothing.
 */
package com.wx.callshow.`fun`.ui.ring

import com.wx.callshow.`fun`.dialog.WQSetTingShowDialog

class ShowPermissionFailListener : WQSetTingShowDialog.Linstener{
    override fun onClick() {

    }
}
