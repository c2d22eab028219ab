package com.valrato.hole.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import com.valrato.hole.R
import com.valrato.hole.base.BaseActivity

/**
 * In-app web page (agreements, privacy policy, H5 links): loads the "url" extra, with the "title"
 * extra in the title bar. Links open in the same page, and back goes back in its history first.
 */
class CommonWebActivity : BaseActivity() {

    private val webView by lazy { ActivityCompat.requireViewById<WebView>(this, R.id.web_view) }

    override fun layoutId(): Int = R.layout.activity_common_web

    override fun title(): String = intent.getStringExtra("title") ?: super.title()

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
    }

    override fun onViewClick() {}

    override fun initData() {
        intent.getStringExtra("url")?.takeIf { it.isNotBlank() }?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
