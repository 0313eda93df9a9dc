/*
 * Holds a mood's icon resource id and display name.
 */
package app.calendar.diary.view

class MoodInfo(var iconRes: Int = 0, var name: String = "")
