/*
 * Holds one diary as a plain mutable bean. Its private fields are reached only through paired
 * getters and setters. Gson in DiaryRepository reads and writes the fields by name, so renaming a
 * field changes the stored JSON.
 */
package app.calendar.diary.view

/**
 * One diary: its index (0 = not saved yet), date (year, month,
 * day), title, content, weather, mood (feel) and image.
 */
class CalendarDay(
    private var index: Int = 0,
    private var date: IntArray? = null,
    private var title: String? = null,
    private var content: String? = null,
    private var weather: WeatherInfo? = null,
    private var mood: MoodInfo? = null,
    private var image: WeatherIcon? = null
) {
    /**
     * Index is the key that DiaryRepository.save and delete compare, so two diaries with the same
     * index replace each other on save.
     */
    fun getIndex(): Int = index
    fun setIndex(index: Int) { this.index = index }
    fun getDate(): IntArray? = date
    fun setDate(date: IntArray?) { this.date = date }
    fun getTitle(): String? = title
    fun setTitle(title: String?) { this.title = title }
    fun getContent(): String? = content
    fun setContent(content: String?) { this.content = content }
    fun getWeather(): WeatherInfo? = weather
    fun setWeather(weather: WeatherInfo?) { this.weather = weather }
    /**
     * The mood is exposed as feel, but the field and its JSON key stay mood.
     */
    fun getFeel(): MoodInfo? = mood
    fun setFeel(mood: MoodInfo?) { this.mood = mood }
    fun getImage(): WeatherIcon? = image
    fun setImage(image: WeatherIcon?) { this.image = image }
}
