package com.ring.file.file.util

import android.net.Uri
import android.os.Environment
import com.wx.callshow.`fun`.App
import java.io.File

object FileUtil {

    /** The local path of the file downloaded from [url]: its last path segment, in the app's ringtone folder. */
    fun ringPath(url: String?): String {
        val dir = App.instance.getExternalFilesDir(Environment.DIRECTORY_RINGTONES) ?: File(App.instance.filesDir, "ring")
        return File(dir, Uri.parse(url ?: "").lastPathSegment ?: "ring").absolutePath
    }
}
