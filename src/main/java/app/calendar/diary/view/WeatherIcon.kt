package app.calendar.diary.view

/** An image a diary can carry: its icon resource. */
class WeatherIcon(var icon: Int = 0)
