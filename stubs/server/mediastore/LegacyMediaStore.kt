// Stand-in for the host's MediaStore as the app's target SDK (29) has it: rows with a file path (_data),
// which Robolectric's SDK 35 MediaStore refuses. The ring tests register it under MediaStore.AUTHORITY.
package mediastore

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore

class LegacyMediaStore : ContentProvider() {
    val rows = mutableListOf<ContentValues>()
    override fun onCreate() = true
    override fun getType(uri: Uri) = rows.getOrNull(uri.lastPathSegment!!.toInt() - 1)?.getAsString(MediaStore.MediaColumns.MIME_TYPE)
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows.add(values!!)
        return Uri.withAppendedPath(uri, rows.size.toString())
    }
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        MatrixCursor(arrayOf(MediaStore.MediaColumns._ID)).apply {
            rows.forEachIndexed { i, row -> if (row.getAsString(MediaStore.MediaColumns.DATA) == args!![0]) addRow(arrayOf(i + 1)) }
        }
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
}
