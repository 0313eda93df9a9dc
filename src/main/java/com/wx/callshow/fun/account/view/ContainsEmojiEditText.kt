/*
 * Rejects emoji at input time through an InputFilter. Assigning filters replaces any filters set
 * before, such as a max length from XML.
 */
package com.wx.callshow.`fun`.account.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** An EditText that refuses emoji: typed or pasted text holding one is dropped. */
class ContainsEmojiEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    init {
        // The whole inserted range is dropped when any code point in it matches; null keeps it as
        // typed.
        filters = arrayOf(InputFilter { source, start, end, _, _, _ ->
            if (source.subSequence(start, end).codePoints().anyMatch { isEmoji(it) }) "" else null
        })
    }

    /**
     * The ranges are checked per code point.
     */
    private fun isEmoji(codePoint: Int): Boolean =
        codePoint >= 0x1F000 || codePoint in 0x2600..0x27BF || codePoint in 0x2B00..0x2BFF || codePoint == 0xFE0F
}
