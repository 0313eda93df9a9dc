// Stand-in for RxPermissions 0.12 (not served): one permission's answer.
package com.tbruyelle.rxpermissions2

data class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean = false)
