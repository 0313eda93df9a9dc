/*
 * Makes an audio file the phone's default ringtone through the media store. It looks up the file's
 * existing row by its converted path, or inserts a new row marked as a ringtone, and then passes
 * that row's URI to RingtoneManager. Success is reported only through the optional Listener, and
 * each failure shows the same toast instead.
 */
package com.wx.callshow.`fun`.ui.ring

import android.app.Activity
import android.content.ContentValues
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import com.ring.file.file.util.FileUtil
import com.wx.callshow.`fun`.util.LogUtils

object RingSetUtil {

    /**
     * Called once the default ringtone has been written; failures have no callback and only show a
     * toast.
     */
    interface Listener{
        fun onSuccess()
    }

    /**
     * activity must be non-null because its content resolver is used; title and artist are written
     * only when the file has no row yet.
     */
    fun  setDefaultRing(
        activity: Activity?,
        path: String?,
        title: String?,
        artist: String?,
        listener: Listener?
    ){

        try {
            // The path given to the content provider and to the DATA lookup is the one returned by
            // FileUtil.ringPath.
            var path =FileUtil.ringPath(path)
            // The returned URI selects the internal or external audio table from the path, and the
            // query below searches that table for a row whose DATA equals the path.
            val uri: Uri = MediaStore.Audio.Media.getContentUriForPath(path)!!
            var newUri: Uri? = null
            val exist = activity!!.contentResolver.query(
                uri,
                arrayOf<String>(MediaStore.MediaColumns._ID),
                MediaStore.MediaColumns.DATA + "=? ",
                arrayOf(path), null
            )
            // Reusing an existing row means repeated calls for the same file add no duplicate
            // media entries.
            if (exist != null && exist.moveToFirst()) {
                val mediaId = exist.getInt(exist.getColumnIndex(MediaStore.MediaColumns._ID))
                // For example, mediaId 42 gives the table URI followed by /42.
                newUri = Uri.withAppendedPath(uri, "" + mediaId)
                LogUtils.e("ring uri 111"+newUri)
                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    // Writing this system setting needs the write-settings permission, and without
                    // it the call throws into the catch below.
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity,
                        RingtoneManager.TYPE_RINGTONE,
                        newUri
                    )

                    if (listener != null){
                        listener.onSuccess()
                    }
                }
            } else {
                // The new row is flagged as a ringtone and as music, but not as a notification or
                // alarm sound.
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, path)
                values.put(MediaStore.MediaColumns.TITLE, title)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                values.put(MediaStore.Audio.Media.ARTIST, artist)
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
                values.put(MediaStore.Audio.Media.IS_MUSIC, true)
                if (activity.contentResolver == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }
                // A null result means the provider created no row, so the toast is shown and the
                // ringtone is left unchanged.
                newUri = activity.contentResolver.insert(uri, values)
                LogUtils.e("ring uri 222"+newUri)
                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity,
                        RingtoneManager.TYPE_RINGTONE,
                        newUri
                    )
                    if (listener != null){
                        listener.onSuccess()
                    }
                }
            }
            // The cursor is closed here once either branch has run.
            exist?.close()
        } catch (exception: Exception) {
            // A refused row or setting (Android 11+ refuses the MIME type audio/*) fails the same
            // way as a null result.
            Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
        }
    }

}
