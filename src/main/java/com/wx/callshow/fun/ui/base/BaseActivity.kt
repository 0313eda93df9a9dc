package com.wx.callshow.`fun`.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Sets the content view of [setLayoutId], then runs initView and initData. */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }
}
