/*
 * Shows the page at the intent's URL in a WebView with JavaScript and DOM storage on; both the
 * system back and the title's back view step back through the page history before leaving the
 * screen.
 */
package com.wx.callshow.`fun`.ui.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.wx.callshow.`fun`.R
import com.wx.callshow.`fun`.ui.base.BaseActivity

/** A web page in the app: the intent's URL, titled by its type. */
class WebActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_web_title).text =
            if (intent.getStringExtra(EXTRA_TYPE) == "szcl") "设置彩铃" else ""
        findViewById<TextView>(R.id.tv_web_back).setOnClickListener { onBackPressed() }
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // With a WebViewClient set, followed links load in this WebView instead of an outside
        // browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.web_view)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TYPE = "type"
    }
}
