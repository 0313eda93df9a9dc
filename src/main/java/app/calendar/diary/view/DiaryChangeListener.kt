package app.calendar.diary.view

/** Told by WriteDiaryActivity that a diary was saved ("add") or deleted ("delete"). */
interface DiaryChangeListener {
    fun onChanged(status: String)
}
