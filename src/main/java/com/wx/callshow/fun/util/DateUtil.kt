/*
 * Parses text with the given pattern in the default locale; if the start of the text does not
 * match, it throws ParseException.
 */
package com.wx.callshow.`fun`.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    fun strToDate(text: String, pattern: String): Date = SimpleDateFormat(pattern, Locale.getDefault()).parse(text)!!
}
