/*
 * Puts three tab fragments in one container and switches them by showing and hiding, so a switch
 * never recreates a fragment. It also asks MainViewModel to check for an update against the
 * installed version name.
 */
package com.wx.callshow.`fun`

import android.os.Bundle
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.calendar.diary.view.CalendarFragment
import app.data.repository.MainRepository
import app.data.repository.RemoteDataSource
import app.ui.bill.main.record.MonthBillFragment
import com.wx.callshow.`fun`.ui.ring.NewRingFragment
import com.wx.callshow.`fun`.model.UpdateRequest
import com.wx.callshow.`fun`.ui.base.BaseActivity
import com.wx.callshow.`fun`.vm.MainViewModel

/** The app's start: three tabs (ringtones, account book, diary), shown and hidden; the update check runs once. */
class MainActivity : BaseActivity() {

    /**
     * The list's order is what the tab ids map to: 0 is ringtones, 1 is the bill book and 2 is the
     * diary.
     */
    private val tabs = listOf<Fragment>(NewRingFragment(), MonthBillFragment(), CalendarFragment())

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { i, fragment ->
            transaction.add(R.id.fl_main, fragment, "tab$i")
            // Every fragment is added, but only index 0 starts visible.
            if (i > 0) transaction.hide(fragment)
        }
        // commitNow applies the adds at once, so the fragments exist before any tab switch.
        transaction.commitNow()
        findViewById<RadioGroup>(R.id.rg_main_tab).setOnCheckedChangeListener { _, checkedId ->
            val shown = when (checkedId) {
                R.id.rb_tab_bill -> tabs[1]
                R.id.rb_tab_diary -> tabs[2]
                else -> tabs[0]
            }
            val switch = supportFragmentManager.beginTransaction()
            // The identity check picks the one fragment to show, and every other fragment is
            // hidden.
            tabs.forEach { if (it === shown) switch.show(it) else switch.hide(it) }
            switch.commit()
        }
    }

    override fun initData() {
        // The factory wires MainViewModel to a MainRepository over RemoteDataSource, because the
        // view model has no no-argument constructor.
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = MainViewModel(MainRepository(RemoteDataSource())) as T
        })[MainViewModel::class.java]
        // The installed versionName is sent as the current version.
        viewModel.getMainUpdate(UpdateRequest(packageManager.getPackageInfo(packageName, 0).versionName))
    }
}
