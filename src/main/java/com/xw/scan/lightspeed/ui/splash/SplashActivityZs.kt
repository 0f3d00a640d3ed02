/*
 * Shows the splash screen, checks that the user has accepted the agreements, and then moves on to
 * MainActivity. initView first refreshes the agreement URLs kept in MMKV, then either calls next()
 * at once or shows LightAgreementDialog, whose agree path saves consent and calls initSDK on the
 * application before next(). next() requests account keys, registers launcher shortcuts once, and
 * posts mGoMainTask on mHandler to open the home screen after a delay. onDestroy removes that
 * post, and the back key is swallowed while the splash waits.
 */
package com.xw.scan.lightspeed.ui.splash

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.app.GSMyApplication
import com.xw.scan.lightspeed.apiFast.GSRetrofitClient
import com.xw.scan.lightspeed.config.GSAppConfig
import com.xw.scan.lightspeed.ui.MainActivity
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.LightChannelUtil
import com.xw.scan.lightspeed.util.LightLogUtils
import com.xw.scan.lightspeed.util.LightMmkvUtil
import com.xw.scan.lightspeed.util.LightSPUtils

import accountsdk.service.info.AccountInfoCallback
import accountsdk.service.info.requestAccountInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseLightActivity() {

    /**
     * Created during field initialisation on the thread that builds the activity, so the posted
     * task runs on that thread's looper.
     */
    val mHandler = Handler()

    /**
     * Posted by next() and removed in onDestroy, so the same instance must be used in both places.
     */
    val mGoMainTask = object : Runnable {
        override fun run() {
            LightLogUtils.eTag("splash", "goMain")
            openHome()
        }
    }

    /**
     * For one exact channel value, fixed URLs are written synchronously and no request is made.
     * For every other channel, the configuration is fetched on an IO coroutine that is not tied to
     * this activity's lifecycle, so it can finish after the splash has closed.
     */
    private fun getAgreementList() {
        if (LightChannelUtil.getChannel(this) == "baidu"){
            LightMmkvUtil.set("privacy_agreement", "https://h5.agreements.example/protocol-config/gssmw/a895b5194fa240f9aadfa18d650de50a.html")
            LightMmkvUtil.set("user_agreement", "https://h5.agreements.example/protocol-config/gssmw/561039af0ebd40c6bb3b3e60b3755ffe.html")
            LightMmkvUtil.set("sdk_list_agreement", "https://h5.agreements.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
            LightMmkvUtil.set("detailed_list_agreement", "https://h5.agreements.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = GSRetrofitClient(1).service.getAgreementConfig()
                // Each item's protocolType selects its key: 1 to privacy, 2 to user, 7 to SDK list
                // and 8 to detailed list. Other types are skipped, and a repeated type overwrites
                // the earlier one. On a non-200 code or an exception, the previously stored URLs
                // stay.
                if (result.code == 200 && result.data != null)
                    for (config in result.data) {
                        if (config?.protocolType != null && config.protocolType == 1)
                            LightMmkvUtil.set("privacy_agreement", config.protocolUrl)
                        if (config?.protocolType != null && config.protocolType == 2)
                            LightMmkvUtil.set("user_agreement", config.protocolUrl)
                        if (config?.protocolType != null && config.protocolType == 7)
                            LightMmkvUtil.set("sdk_list_agreement", config.protocolUrl)
                        if (config?.protocolType != null && config.protocolType == 8)
                            LightMmkvUtil.set("detailed_list_agreement", config.protocolUrl)
                    }
            } catch (e: Exception) {
                // request failures are ignored
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_splash_scan
    }

    override fun initData() {
    }

    override fun initView(bundle: Bundle?) {
        getAgreementList()
        // The dialog runs only until consent has been saved once. Later launches go straight to
        // next().
        if (GSAppConfig.isAgree()){
            next()
        }else{
            LightAgreementDialog.showAgreementDialog(this, object : LightAgreementDialog.AgreementCallBack{
                override fun onAgree() {
                    GSAppConfig.saveAgreement(true)
                    (GSMyApplication.CONTEXT as GSMyApplication).initSDK()
                    next()
                }

                // Declining closes the splash without saving consent, so the dialog appears again
                // on the next launch.
                override fun onDelay() {
                    finish()
                }

            })
        }
    }

    /**
     * The scan mode travels under the "intent" extra. NEW_TASK is set because shortcut intents
     * start from the launcher, not from an activity.
     */
    private fun createIntent(scanMode: String?): Intent? {
        return Intent(this, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("intent", scanMode)
        }
    }

    /**
     * Returns null below API 25, where ShortcutInfo does not exist. The callers skip null results.
     */
    private fun createShortcutInfo(id: String, shortLabel: String, rank: Int, iconResId: Int, scanMode: String): ShortcutInfo? {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
            null
        else{
            val intent = createIntent(scanMode)
            intent?.let {
                ShortcutInfo.Builder(this, id)
                    .setShortLabel(shortLabel)
                    .setLongLabel(shortLabel)
                    .setRank(rank)
                    .setIcon(Icon.createWithResource(this, iconResId))
                    .setIntent(it).build()
            }
            }

    }

    private fun createShortcut() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
                return

            // This flag makes registration happen once per install. It is set only after
            // dynamicShortcuts is assigned, so a failure before that point means another attempt
            // on the next launch.
            if (LightSPUtils.getInstance().getBoolean("isShortcutCreated", false)) return
            val shortcutManager = getSystemService(ShortcutManager::class.java)
            val shortcuts = mutableListOf<ShortcutInfo>()

            createShortcutInfo("文字提取", "文字提取", 2, R.mipmap.icon_scan_text, "TextScan")?.let{
                shortcuts.add(it) }
            createShortcutInfo("证件扫描", "证件扫描", 1, R.mipmap.icon_scan_document, "DocumentScan")?.let{
                shortcuts.add(it) }
            createShortcutInfo("拍照翻译", "拍照翻译", 6, R.mipmap.icon_scan_qrcode, "PhotographScan")?.let{
                shortcuts.add(it) }
            createShortcutInfo("文档扫描", "文档扫描", 0, R.mipmap.ic_do, "DCScan")?.let {
                shortcuts.add(it) }


            // Replaces the whole set of dynamic shortcuts. Launcher order comes from rank (0, 1,
            // 2, 6), not from the order they were added to the list.
            shortcutManager?.dynamicShortcuts = shortcuts
            LightSPUtils.getInstance().put("isShortcutCreated", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fire-and-forget request. Each callback stores its ak/sk pair under its own pair of MMKV
     * keys, and a null argument is passed through as is.
     */
    private fun getAccountInfro() {
        requestAccountInfo("gssmw", false, callback = object : AccountInfoCallback() {

            override fun baiduInfro(ak: String?, sk: String?) {
                LightMmkvUtil.set("baidu_ak", ak)
                LightMmkvUtil.set("baidu_sk", sk)
            }

            override fun zijieInfro(ak: String?, sk: String?) {
                LightMmkvUtil.set("huoshan_ak", ak)
                LightMmkvUtil.set("huoshan_sk", sk)
            }
        })
    }

    fun next() {
        getAccountInfro()
        createShortcut()
        // The home screen opens 3 * 1000 = 3000 ms later unless onDestroy removes the task first.
        mHandler.postDelayed(mGoMainTask, (3 * 1000).toLong()

    )}

    /**
     * Uses the "tag" extra rather than "intent", so no scan mode is passed. The call to finish()
     * drops the splash from the back stack.
     */
    private fun openHome() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("tag", "splash")
        startActivity(intent)
        finish()
    }

    val handler = Handler(Looper.getMainLooper())
    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending mGoMainTask from starting MainActivity after this activity is gone.
        mHandler.removeCallbacks(mGoMainTask)
    }

    /**
     * Returns true for the back key to consume it, so the user cannot back out during the delay.
     * All other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
