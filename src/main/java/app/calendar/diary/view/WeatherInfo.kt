package app.calendar.diary.view

/** A weather a diary can carry: its icon resource and its name. */
class WeatherInfo(var icon: Int = 0, var name: String = "")
