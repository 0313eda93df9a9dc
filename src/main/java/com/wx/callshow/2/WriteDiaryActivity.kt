/*
 * Shows one diary entry for a calendar day and lets the user create it, view it, turn it into edit
 * mode, save it or delete it. The caller passes the diary and a change listener through the
 * companion start(). initData uses the diary's index to choose the mode: index 0 means a new
 * entry, and any other index opens an existing entry read-only. The save button validates and
 * saves in new or edit mode; otherwise it offers delete or edit. The picker dialogs set the
 * weather, mood and image fields, and the show methods draw them. The back icon and the Back key
 * both go through confirmExit.
 */
package com.wx.callshow.`2`

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.ui.base.BaseActivity
import com.wx.callshow.`fun`.util.ObjectUtils
import com.wx.callshow.`fun`.util.RxUtils
import com.wx.callshow.`fun`.util.StatusBarUtil

import app.calendar.diary.view.CalendarDay
import app.calendar.diary.view.DiaryChangeListener
import app.calendar.diary.view.DiaryRepository
import app.calendar.diary.view.EditDeleteDialog
import app.calendar.diary.view.FeelSelectDialog
import app.calendar.diary.view.ImageActionDialog
import app.calendar.diary.view.ImageSelectDialog
import app.calendar.diary.view.MoodInfo
import app.calendar.diary.view.WeatherIcon
import app.calendar.diary.view.WeatherInfo
import app.calendar.diary.view.WeatherSelectDialog
import app.calendar.diary.view.DiaryIndex

/**
 * @PackageName: com.wx.callshow.2
 */
class WriteDiaryActivity : BaseActivity() {

    /**
     * Taken from the diary bean. The date label reads elements 1 and 2, so the array needs at
     * least three entries.
     */
    private var date: IntArray? = null
    /**
     * The weather, mood and image fields stay null on a new diary until the user picks one. Each
     * show method returns early while its field is null, and saveDiary stores whatever value it
     * holds, null included.
     */
    private var weather: WeatherInfo? = null
    private var feel: MoodInfo? = null
    private var image: WeatherIcon? = null
    /**
     * Used only to fill the text boxes for an existing diary. Saving reads the EditTexts directly,
     * not these fields.
     */
    private var title: String? = ""
    private var content: String? = ""
    /**
     * Set by the action dialog's edit choice. From then on, the save button and confirmExit treat
     * an existing diary like a new one.
     */
    private var editMode = false
    /**
     * Index written into the bean on save. A new diary gets the next number; an existing diary
     * keeps its own.
     */
    private var diaryIndex = 0

    /**
     * view layoutId
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_write_diary
    }

    /**
     * view初始化
     */
    override fun initView(savedInstanceState: Bundle?) {
        //状态栏
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_write_top))
        //白色状态栏
        StatusBarUtil.darkMode(this, true)
        //返回
        findViewById<View>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
               confirmExit()
            }
        })
        //保存
        RxUtils.doubleClick(findViewById<View>(R.id.iv_save), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //只有新增，编辑模式 才可以保存
                if (diaryBean?.getIndex() == 0 || editMode) {
                    val title = findViewById<EditText>(R.id.et_title)
                    if (ObjectUtils.isEmpty(title.getText().toString())) {
                        Toast.makeText(this@WriteDiaryActivity, "请编辑日记标题", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val content = findViewById<EditText>(R.id.et_content)
                    if (ObjectUtils.isEmpty(content.getText().toString())) {
                        Toast.makeText(this@WriteDiaryActivity, "请编辑日记内容", Toast.LENGTH_SHORT).show()
                        return
                    }
                    saveDiary()
                } else {
                    // An existing diary not yet in edit mode shows the edit icon, so this tap
                    // opens the delete/edit menu instead of saving.
                    val imageActionDialog = ImageActionDialog(this@WriteDiaryActivity)
                    imageActionDialog.setActionListener(object : ImageActionDialog.ActionListener {
                        // The listener is told before finish(), because finish() clears
                        // resultListener.
                        override fun onDelete() {
                            if (diaryBean != null) {
                                DiaryRepository.delete(diaryBean!!)
                            }
                            if (resultListener != null) {
                                resultListener!!.onChanged("delete")
                            }
                            finish()
                        }

                        override fun onEdit() {
                            // Swaps the icon back to save and unlocks every field that initData
                            // disabled. The next tap on the button then takes the save branch.
                            editMode = true
                            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.ic_diary_save1)
                            findViewById<EditText>(R.id.et_title).setEnabled(true)
                            findViewById<EditText>(R.id.et_content).setEnabled(true)
                            findViewById<LinearLayout>(R.id.ll_img).setEnabled(true)
                            findViewById<LinearLayout>(R.id.ll_select_weather)
                                .setEnabled(true)
                            findViewById<LinearLayout>(R.id.ll_select_feel).setEnabled(true)
                        }
                    })
                    imageActionDialog.show()
                }
            }
        })
        //选择图片
        findViewById<LinearLayout>(R.id.ll_img).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                //弹出选择背景图片
                val selectDialog = ImageSelectDialog(this@WriteDiaryActivity)
                // The picked image is kept only in memory and shown at once. It reaches the diary
                // only when saveDiary runs.
                selectDialog.setListener(object : ImageSelectDialog.Listener{
                    override fun onSelect(bean: WeatherIcon) {
                        image = bean
                        showImage()
                    }

                })
                selectDialog.show()
            }
        });
        //选择天气
        findViewById<LinearLayout>(R.id.ll_select_weather).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                //弹出选择天气类型
                val weatherSelectDialog = WeatherSelectDialog(this@WriteDiaryActivity)
                // Same pattern as the image picker: the weather is stored in the field and drawn,
                // but not persisted until save.
                weatherSelectDialog.setListener(object : WeatherSelectDialog.Listener{
                    override fun onSelect(bean: WeatherInfo) {
                        weather = bean
                        showWeather()
                    }

                })
                weatherSelectDialog.show()
            }
        });
        //选择心情
        findViewById<LinearLayout>(R.id.ll_select_feel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                //弹出选择心情
                val feelSelectDialog = FeelSelectDialog(this@WriteDiaryActivity)
                // The mood follows the same pattern: held in the field and drawn, saved only by
                // saveDiary.
                feelSelectDialog.setListener(object : FeelSelectDialog.Listener{
                    override fun onSelect(bean: MoodInfo) {
                        feel = bean
                        showFeel()
                    }

                })
                feelSelectDialog.show()
            }
        });
    }

    /**
     * data初始化
     */
    override fun initData() {
        // Recreated after the process was restarted, the screen has no diary (it is kept in a
        // companion field), so it closes.
        if (diaryBean == null) return finish()
        //新增
        if (diaryBean?.getIndex() == 0) {
            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.ic_diary_save1)
            //判断序号
            diaryIndex = if (DiaryRepository.getAllDiaries().size == 0) {
                1
            } else {
                DiaryIndex.getLastIndex() + 1
            }
            date = diaryBean?.getDate()
        } else {
            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.ic_diary_edit)
            // An existing diary keeps its own index.
            diaryIndex = diaryBean?.getIndex() ?: 0
            date = diaryBean?.getDate()
            title = diaryBean?.getTitle()
            content = diaryBean?.getContent()
            // Missing weather, mood or image on an existing diary falls back to a default. The
            // pickers then show something, and a later save writes those defaults into the diary.
            if (diaryBean?.getWeather() != null) {
                weather = diaryBean?.getWeather()
            } else {
                weather = WeatherInfo(R.mipmap.ic_weather_sun, "晴天")
            }
            if (diaryBean?.getFeel() != null) {
                feel = diaryBean?.getFeel()
            } else {
                feel = MoodInfo(R.mipmap.ic_mood_happy, "幸福")
            }
            if (diaryBean?.getImage() != null) {
                image = diaryBean?.getImage()
            } else {
                image = WeatherIcon(R.mipmap.ic_wt1)
            }
            findViewById<EditText>(R.id.et_title).setText(title)
            findViewById<EditText>(R.id.et_content).setText(content)
            showWeather()
            showFeel()
            showImage()
            // Existing diaries open read-only. Only onEdit in the action dialog re-enables these
            // views.
            findViewById<EditText>(R.id.et_title).setEnabled(false)
            findViewById<EditText>(R.id.et_content).setEnabled(false)
            findViewById<LinearLayout>(R.id.ll_img).setEnabled(false)
            findViewById<LinearLayout>(R.id.ll_select_weather).setEnabled(false)
            findViewById<LinearLayout>(R.id.ll_select_feel).setEnabled(false)
        }
        // Element 1 goes before 月 and element 2 before 日. For example, elements 3 and 15 give
        // "3月15日".
        findViewById<TextView>(R.id.tv_date).setText(date!![1].toString() + "月" + date!![2] + "日")
    }

    /**
     * 图片选择
     */
    fun showImage() {
        // A null image leaves the default placeholder layout visible.
        if (image == null) return
        // Clears the placeholder background so that only the selected picture shows.
        findViewById<LinearLayout>(R.id.ll_img).setBackgroundResource(0)
        //隐藏默认布局
        findViewById<LinearLayout>(R.id.ll_default).setVisibility(View.GONE)
        //选中图片对象
        findViewById<ImageView>(R.id.iv_select).setVisibility(View.VISIBLE)
        //设置图片
        findViewById<ImageView>(R.id.iv_select).setImageResource(image!!.icon)
    }

    /**
     * 保存日记
     */
    fun saveDiary() {
        // Only a new diary's index is persisted, so the next new diary numbers from the last one
        // written; an edited diary's older index would hand it the index of an existing diary.
        if (diaryBean?.getIndex() == 0) DiaryIndex.saveIndex(diaryIndex)
        // Every setter is null-safe, so with no diary bean the save does nothing except notify the
        // listener and close.
        diaryBean?.setIndex(diaryIndex)
        diaryBean?.setDate(date)
        // Title and content come from the current text boxes, so edits made after loading are what
        // get stored.
        diaryBean?.setTitle(findViewById<EditText>(R.id.et_title).getText().toString())
        diaryBean?.setContent(findViewById<EditText>(R.id.et_content).getText().toString())
        diaryBean?.setWeather(weather)
        diaryBean?.setFeel(feel)
        diaryBean?.setImage(image)
        // The listener receives "add" for both new and edited diaries.
        if (diaryBean != null) {
            DiaryRepository.save(diaryBean!!)
        }
        if (resultListener != null) {
            resultListener!!.onChanged("add")
        }
        finish()
    }

    /**
     * 展示心情图标及内容
     */
    fun showFeel() {
        if (feel == null) return
        // Switches the mood row from its empty look to the filled background and darker text.
        findViewById<LinearLayout>(R.id.ll_select_feel).setBackgroundResource(R.drawable.shape_0050a5a5a5_4)
        findViewById<ImageView>(R.id.iv_add_feel).setImageResource(feel!!.iconRes)
        findViewById<TextView>(R.id.tv_add_feel).setText(feel!!.name)
        findViewById<TextView>(R.id.tv_add_feel).setTextColor(resources.getColor(R.color.c4A4A4A))
    }

    /**
     * 展示天气图标及内容
     */
    fun showWeather() {
        if (weather == null) return
        // Same filled-state styling as showFeel, applied to the weather row.
        findViewById<LinearLayout>(R.id.ll_select_weather).setBackgroundResource(R.drawable.shape_0050a5a5a5_4)
        findViewById<ImageView>(R.id.iv_add_weather).setImageResource(weather!!.icon)
        findViewById<TextView>(R.id.tv_add_weather).setText(weather!!.name)
        findViewById<TextView>(R.id.tv_add_weather).setTextColor(resources.getColor(R.color.c4A4A4A))
    }

    fun confirmExit() {
        // A leave-confirmation dialog appears only when the screen is editable and both title and
        // content are non-empty. In every other case the screen closes at once without saving.
        if (diaryBean?.getIndex() == 0 || editMode) {
            val title = findViewById<EditText>(R.id.et_title)
            if (!ObjectUtils.isEmpty(title.getText().toString())) {
                val content = findViewById<EditText>(R.id.et_content)
                if (!ObjectUtils.isEmpty(content.getText().toString())) {
                    //弹出提示框 是否离开
                    val editDeleteDialog = EditDeleteDialog(this@WriteDiaryActivity)
                    editDeleteDialog.setListener(object : EditDeleteDialog.OutClickListener{
                        override fun onOutClick() {
                            // Leaving through the dialog closes without saving, dropping the typed
                            // text.
                            finish()
                        }
                    })
                    editDeleteDialog.show()
                } else {
                    finish()
                }
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Back runs confirmExit and is consumed there, so the activity stays open while the
     * leave-confirmation dialog is showing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The listener holds the screen that started this one, so it is dropped once this one closes.
     */
    override fun finish() {
        super.finish()
        resultListener = null
    }

    /**
     * The diary and listener are held in companion fields, not Intent extras, so every instance
     * reads whatever the latest start() call set; they are not restored if the process is
     * recreated.
     */
    companion object Starter {
        /**
         * 更新监听
         */
        private var resultListener: DiaryChangeListener? = null

        /**
         * diaryBean 实体类
         */
        private var diaryBean: CalendarDay? = null

        /**
         * activity：上下文
         */
        fun start(activity: Activity, diaryBean: CalendarDay, listener: DiaryChangeListener?=null) {
            this.diaryBean = diaryBean
            resultListener = listener
            // The intent carries no extras. The new screen reads the diary and listener from the
            // companion fields set just above.
            val intent = Intent(activity, WriteDiaryActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
