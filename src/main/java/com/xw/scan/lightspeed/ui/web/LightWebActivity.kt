/*
 * Shows one legal agreement page in a WebView, chosen by the "url", "title" and "type" intent
 * extras. The "url" extra is a key naming one of four agreement URLs kept in LightMmkvUtil.
 * getAgreementList refreshes those stored URLs, either with fixed values for one channel or from a
 * server request, and then calls loadWebView. loadWebView maps the key to its stored URL, or to an
 * error address when nothing is stored. onCreate must set the layout before initData, and initData
 * reads the extras before initViewsAndEvents sets up the WebView and picks a load path.
 */
package com.xw.scan.lightspeed.ui.web

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.apiFast.GSRetrofitClient
import com.xw.scan.lightspeed.bean.GSAgreementConfig
import com.xw.scan.lightspeed.util.ActivityUtil
import com.xw.scan.lightspeed.util.LightChannelUtil
import com.xw.scan.lightspeed.util.LightMmkvUtil
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class LightWebActivity : AppCompatActivity() {

    /**
     * Holds an agreement key, not an address: it is matched against "privacy_agreement",
     * "user_agreement", "sdk_list_agreement" and "detailed_list_agreement". It is null with no
     * extras and empty when the extra is absent, and then no case matches.
     */
    private var mUrl: String? = null
    private var mInitTitle: String? = null
    /**
     * With 0, the stored URLs are always refreshed before loading. Any other value loads the
     * stored URL directly and refreshes only when that URL is empty.
     */
    private var mType = 0
    /**
     * When non-empty, it is loaded again on every onResume, after the WebView timers resume.
     */
    private var redirect_url: String? = null

    /**
     * Replaces the header text with the title that the loaded page reports, each time it reports
     * one. The view is looked up on each call.
     */
    val webChomrClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            val tv_title = findViewById<TextView>(R.id.tv_title)
            tv_title!!.text = title
        }
    }

    /**
     * Setting any WebViewClient makes the WebView load navigated links itself instead of passing
     * them to another app.
     */
    val webClien: WebViewClient = object : WebViewClient() {
    }

    private fun getAgreementList() {
        val channel = LightChannelUtil.getChannel(this)
        // For this one channel, the four URLs are written as constants with no network call. The
        // page then loads at once, in the same call.
        if (channel == "baidu") {
            LightMmkvUtil.set("privacy_agreement", "https://protocol.example/protocol-config/gssmw/a895b5194fa240f9aadfa18d650de50a.html")
            LightMmkvUtil.set("user_agreement", "https://protocol.example/protocol-config/gssmw/561039af0ebd40c6bb3b3e60b3755ffe.html")
            LightMmkvUtil.set("sdk_list_agreement", "https://protocol.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
            LightMmkvUtil.set("detailed_list_agreement", "https://protocol.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
            loadWebView()
            return
        }
        // Other channels fetch agreement URLs from the server. loadWebView runs after success and
        // after any exception, so a page always loads, from whatever URLs are stored; the request
        // is cancelled when the screen is destroyed, and then nothing loads.
        lifecycleScope.launch {
            try {
                val apiService = GSRetrofitClient(1).service
                val response = apiService.getAgreementConfig()
                // Storage changes only when code is 200 and data is non-null. Otherwise the URLs
                // stored earlier stay, and loadWebView still runs with them.
                if (response.code == 200) {
                    if (response.data != null) {
                        val lists: List<GSAgreementConfig?>? = response.data
                        // protocolType maps to a storage key: 1 to privacy, 2 to user, 7 to sdk
                        // list and 8 to detailed list. Other types and null items are skipped. If
                        // a type appears twice, the later item overwrites the earlier one.
                        for (item in lists!!) {
                            if (item != null) {                                if (item.protocolType != null && item.protocolType == 1) {
                                    LightMmkvUtil.set("privacy_agreement", item.protocolUrl)
                                }
                            }
                            if (item != null) {                                if (item.protocolType != null && item.protocolType == 2) {
                                    LightMmkvUtil.set("user_agreement", item.protocolUrl)
                                }
                            }
                            if (item != null) {                                if (item.protocolType != null && item.protocolType == 7) {
                                    LightMmkvUtil.set("sdk_list_agreement", item.protocolUrl)
                                }
                            }
                            if (item != null) {                                if (item.protocolType != null && item.protocolType == 8) {
                                    LightMmkvUtil.set("detailed_list_agreement", item.protocolUrl)
                                }
                            }
                        }
                    }
                }
                loadWebView()
            } catch (e: Exception) {
                if (e !is CancellationException) loadWebView()
            }
        }
    }

    /**
     * Extras must be read before initViewsAndEvents, which branches on mType and mUrl. With no
     * extras, mType stays 0 and mUrl stays null, so the list is fetched and loadWebView ends in
     * its else branch.
     */
    private fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            getBundleExtras(bundle)
        }
        initViewsAndEvents()
    }

    /**
     * 初始化 WebView 设置
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        val settings = findViewById<WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true

        settings.domStorageEnabled = true

        // Both clients are attached here, before any loadUrl call, so the first page already
        // reports its title.
        findViewById<WebView>(R.id.webView).webViewClient = webClien

        findViewById<WebView>(R.id.webView).webChromeClient = webChomrClient

        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setAppCacheEnabled(false)
        // The page is never served from cache, so each load fetches the agreement text again.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //支持缩放
        settings.setSupportZoom(true)
        // A wide viewport with SINGLE_COLUMN layout fits page text to the screen width, and zoom
        // remains available.
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.displayZoomControls = true

        settings.defaultFontSize = 12

        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "android")
    }

    //WebView加载web资源
    private fun loadWebView() {
        when (mUrl) {
            "detailed_list_agreement" -> {
                if (TextUtils.isEmpty(LightMmkvUtil.getString("detailed_list_agreement"))) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(LightMmkvUtil.getString("detailed_list_agreement"))
                }
            }
            "sdk_list_agreement" -> {
                if (TextUtils.isEmpty(LightMmkvUtil.getString("sdk_list_agreement"))) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(LightMmkvUtil.getString("sdk_list_agreement"))
                }
            }
            "user_agreement" -> {
                if (TextUtils.isEmpty(LightMmkvUtil.getString("user_agreement"))) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(
                        LightMmkvUtil.getString(
                            "user_agreement"
                        )
                    )
                }
            }
            "privacy_agreement" -> {
                if (TextUtils.isEmpty(LightMmkvUtil.getString("privacy_agreement"))) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(
                        LightMmkvUtil.getString(
                            "privacy_agreement"
                        )
                    )
                }
            }
            else -> {
                findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
            }
        }
    }

    /**
     * Missing extras give "" for the two strings and 0 for type. So a missing type means the URLs
     * are always refreshed.
     */
    fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
        mType = extras.getInt("type", 0)
    }

    /**
     * Dark status bar icons on white, to match the white header.
     */
    fun initImmersionBar() {
        val meBar = ImmersionBar.with(this)
        meBar.statusBarDarkFont(true)
        meBar.statusBarColor(R.color.white)
        meBar.init()
    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    /**
     * With a non-zero type, a stored URL is loaded with no network call. An empty one falls back
     * to getAgreementList, which reaches loadWebView. An unmatched key with a non-zero type loads
     * nothing.
     */
    fun initViewsAndEvents() {
        val rl_top = findViewById<RelativeLayout>(R.id.rl_top)
        // Pads the header by the status bar height, so the header is not drawn under the bar.
        LightStatusBarUtil.setPaddingSmart(this, rl_top)
        LightStatusBarUtil.darkMode(this, true)

        // Must run before any load, because the channel path in getAgreementList loads
        // synchronously.
        initWebView()
        if (mType == 0) {
            getAgreementList()
        } else {
            when (mUrl) {
                "detailed_list_agreement" -> {
                    if (TextUtils.isEmpty(LightMmkvUtil.getString("detailed_list_agreement"))) {
                        getAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(LightMmkvUtil.getString("detailed_list_agreement"))
                    }
                }
                "sdk_list_agreement" -> {
                    if (TextUtils.isEmpty(LightMmkvUtil.getString("sdk_list_agreement"))) {
                        getAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(LightMmkvUtil.getString("sdk_list_agreement"))
                    }
                }
                "user_agreement" -> {
                    if (TextUtils.isEmpty(LightMmkvUtil.getString("user_agreement"))) {
                        getAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(
                            LightMmkvUtil.getString(
                                "user_agreement"
                            )
                        )
                    }
                }
                "privacy_agreement" -> {
                    if (TextUtils.isEmpty(LightMmkvUtil.getString("privacy_agreement"))) {
                        getAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(
                            LightMmkvUtil.getString(
                                "privacy_agreement"
                            )
                        )
                    }
                }
                else -> {
                }
            }
        }

        initLisenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData, because every later step finds its views by id.
        setContentView(setLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (ignored: Exception) {
        }
        //加入Activity列表
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is cleared and then destroyed. A failure in either step is swallowed, so the
        // screen still closes.
        ActivityUtil.getInstance().finishActivity(this)
        try {
            findViewById<WebView>(R.id.webView)!!.removeAllViews()
            findViewById<WebView>(R.id.webView)!!.destroy()
        } catch (ignored: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the screen instead of stepping back through the WebView's page history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers acts for every WebView in the process, not just this one.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
        if (!TextUtils.isEmpty(redirect_url)) {
            findViewById<WebView>(R.id.webView).loadUrl(redirect_url!!)
        }
    }

    /**
     * Kept apart so that onCreate reads the layout from a single place.
     */
    private fun setLayoutId(): Int {
        return R.layout.activity_web
    }

}
