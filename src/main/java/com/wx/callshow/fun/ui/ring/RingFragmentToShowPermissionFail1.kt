/*
 * Implements the setting dialog's listener with an empty onClick, so clicks do nothing.
 */
package com.wx.callshow.`fun`.ui.ring

import com.wx.callshow.`fun`.dialog.WQSetTingShowDialog

/**权限已申请 但是没有成功*/
class RingFragmentToShowPermissionFail1() : WQSetTingShowDialog.Linstener {
        override fun onClick() {
        }
}
