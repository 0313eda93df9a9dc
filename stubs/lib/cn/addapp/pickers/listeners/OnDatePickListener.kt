// Stand-in for the AddApp pickers library (not served): the day picker's listener, year/month/day as zero-padded strings.
package cn.addapp.pickers.listeners

fun interface OnDatePickListener {
    fun onDatePicked(year: String, month: String, day: String)
}
