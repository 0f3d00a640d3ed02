/*
 * Runs the app's main screen. A bottom bar has two tabs that swap a home fragment and a document
 * fragment inside one container by hiding and showing them, and a scan button that opens the
 * camera. initView takes up any fragments the fragment manager has restored, then
 * setDefaultFragment shows the home tab. A tap on a tab resets every tab's look through
 * updateDefault before it highlights the chosen one. A launch or new intent that carries one of
 * four scan action names goes to toCamera, which first runs OCR setup when the network is up and
 * no token is held yet.
 */
package com.xw.scan.lightspeed.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentTransaction

import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.config.GSAppConfig
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.ui.camera.LightCameraNewActivity
import com.xw.scan.lightspeed.ui.home.LightHomeFragment
import com.xw.scan.lightspeed.ui.lightscan.LightFileUtilSup
import com.xw.scan.lightspeed.ui.lightscan.LightOcrUtilSup
import com.xw.scan.lightspeed.ui.mine.LightMineDocumentFragment
import com.xw.scan.lightspeed.ui.translate.LightCameraTranslateActivity
import com.xw.scan.lightspeed.util.isInternetAvailable
import com.xw.scan.lightspeed.util.LightObjectUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_main.*

import lightkit.helper.activity.LightActivityHelper

class MainActivity : BaseLightActivity() {
    private var XTHomeFragment: LightHomeFragment? = null
    private var XTMineDocumentFragment: LightMineDocumentFragment? = null
    private var lastPosition: Int = 0
    var builder: NotificationCompat.Builder? = null

    /**
     * Hides each fragment that exists, so the one shown later in the same transaction is the only
     * one visible; a fragment not yet created is skipped.
     */
    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        if (XTHomeFragment != null) fragmentTransaction.hide(XTHomeFragment!!)
        if (XTMineDocumentFragment != null) fragmentTransaction.hide(XTMineDocumentFragment!!)
    }

    private fun setDefaultFragment() {
        val activityHelper: LightActivityHelper = LightActivityHelper.attach(this)
        activityHelper.setReady(true)
        activityHelper.start()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Relies on initView having created the home fragment, or taken up the restored one, just
        // before this call. After recreation the restored fragments are already in the container,
        // so the home one is shown and the others hidden instead of adding a second one.
        if (XTHomeFragment!!.isAdded) {
            hideFragment(fragmentTransaction)
            fragmentTransaction.show(XTHomeFragment!!).commit()
        } else fragmentTransaction.add(R.id.fl_container, XTHomeFragment!!).commit()
        tv_one.setTextColor(resources.getColor(R.color.colorAccent))
        iv_one.setImageResource(R.mipmap.icon_home_selector)
        ll_one.setSelected(true)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {

    }

    var loadTime: Long = 0

    override fun initView(savedInstanceState: Bundle?) {
        loadTime = System.currentTimeMillis()

        //首页
        if (XTHomeFragment == null) {
            // After recreation the fragment manager already holds the restored fragments, so they
            // are reused here instead of making new ones that would be added on top of them. The
            // document fragment stays null until its tab is first tapped.
            XTHomeFragment = supportFragmentManager.fragments.filterIsInstance<LightHomeFragment>().firstOrNull() ?: LightHomeFragment()
            XTMineDocumentFragment = supportFragmentManager.fragments.filterIsInstance<LightMineDocumentFragment>().firstOrNull()
        }
        //设置默认
        setDefaultFragment()
        //主页
        ll_one.setOnClickListener {
            // Tapping the tab that is already active does nothing, so no empty transaction is
            // committed and no fragment is shown twice.
            if (ll_one.isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // The look of both tabs is reset first, and only the tapped tab is highlighted again
            // below, so exactly one tab looks selected.
            updateDefault()
            hideFragment(fragmentTransaction)

            if (XTHomeFragment == null) {
                XTHomeFragment = LightHomeFragment()
                fragmentTransaction.add(R.id.fl_container, XTHomeFragment!!)
            } else {
                fragmentTransaction.show(XTHomeFragment!!)
            }
            tv_one.setTextColor(resources.getColor(R.color.colorAccent))
            iv_one.setImageResource(R.mipmap.icon_home_selector)
            ll_one.setSelected(true)
            fragmentTransaction.commit()
        }
        //扫描
        iv_three.setOnClickListener {
            // Opens the camera with content type 0 and no output path. Unlike toCamera, it expects
            // no result back.
            val intent=Intent(this, LightCameraNewActivity::class.java)
            intent.putExtra("contentType", 0)
            startActivity(intent)
        }
        //我的
        ll_two.setOnClickListener {
            if (ll_two.isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            updateDefault()
            hideFragment(fragmentTransaction)
            // The first tap creates and adds the document fragment. Later taps, or a fragment
            // restored in initView, only show it, so the container never gets two copies.
            if (XTMineDocumentFragment == null) {
                XTMineDocumentFragment = LightMineDocumentFragment()
                fragmentTransaction.add(R.id.fl_container, XTMineDocumentFragment!!)
            } else {
                fragmentTransaction.show(XTMineDocumentFragment!!)
            }
            tv_two.setTextColor(resources.getColor(R.color.colorAccent))
            iv_two.setImageResource(R.mipmap.icon_document_selector)
            ll_two.setSelected(true)
            fragmentTransaction.commit()
        }
    }

    private fun updateDefault() {
        // Clears the selected state of all three bar items and puts back the grey text and plain
        // icons, so a caller only has to mark the one tab that becomes active.
        ll_one.setSelected(false)
        ll_two.setSelected(false)
        iv_three.setSelected(false)
        tv_one.setTextColor(resources.getColor(R.color.color_CBCBCB))
        tv_two.setTextColor(resources.getColor(R.color.color_CBCBCB))
        iv_one.setImageResource(R.mipmap.icon_home)
        iv_two.setImageResource(R.mipmap.icon_document)
    }

    private var firstTime: Long = 0

    override fun onBackPressed() {
        val System_current_time = System.currentTimeMillis()
        // The two-second window works like this: a press at 10000 ms with firstTime 0 shows the
        // toast and stores 10000. A press at 11500 differs by 1500, so the activity finishes. A
        // press at 12500 differs by 2500 instead, so the toast shows again. The parent back
        // handling is never called.
        if (System_current_time - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = System_current_time
        } else {
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentAction = intent.getStringExtra("intent")
        // Only the four scan action names lead anywhere; any other non-empty value falls through,
        // and its extra is removed.
        if (LightObjectUtils.isNotEmpty(intentAction)) {
            if (intentAction != null) {
                //识别模块
                if (intentAction in setOf("DocumentScan", "TextScan", "PhotographScan", "DCScan")) {
                    if (isInternetAvailable()) {
                        // OCR setup is run only when no token is held. The camera opens from the
                        // callback, so it waits for that setup to finish.
                        if (!GSAppConfig.hasGotToken()) {
                            LightOcrUtilSup.initOcr(this, object : LightOcrUtilSup.InitListener {
                                override fun onResult(isSuccess: Boolean?) {
                                    // When setup reports false, no camera opens and no message is
                                    // shown.
                                    if (isSuccess!!) {
                                        toCamera(intentAction)
                                    }
                                }
                            })
                        } else {
                            toCamera(intentAction)
                        }
                    } else {
                        Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
                        // This return comes before the extra is removed, so on the no-network path
                        // the action stays in the intent.
                        return
                    }
                }
            }
            // Removes the action, so later reads of this activity's intent no longer see it.
            this.intent.removeExtra("intent")
        }
    }


    private fun toCamera(intentAction: String) {
        // 6 opens the photo translation camera, the other values are passed on as content type
        val contentType = when (intentAction) {
            "DocumentScan" -> {
                1
            }
            "TextScan" -> {
                2
            }
            "DCScan" -> {
                0
            }
            "PhotographScan" -> {
                6
            }
            else -> {
                0
            }
        }
        if (contentType == 6) {
            startActivity(Intent(this, LightCameraTranslateActivity::class.java))
        } else {
            val intent1 = Intent(this, LightCameraNewActivity::class.java)
            // The camera gets an absolute file path from LightFileUtilSup to write its output to.
            val file: File = LightFileUtilSup.getSaveFile(this)
            intent1.putExtra("outputFilePath", file.absolutePath)
            intent1.putExtra("contentType", "general")
            intent1.putExtra("contentType", contentType)
            startActivityForResult(intent1, REQUEST_CODE_GENERAL_BASIC_MAIN)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent throws here. Otherwise the action is handled the same way as in onCreate,
        // so a scan shortcut also works while this activity is already running.
        val intentAction = intent!!.getStringExtra("intent")
        if (LightObjectUtils.isNotEmpty(intentAction)) {
            if (intentAction != null) {
                //识别模块
                if (intentAction in setOf("DocumentScan", "TextScan", "PhotographScan", "DCScan")) {
                    if (isInternetAvailable()) {
                        if (!GSAppConfig.hasGotToken()) {
                            LightOcrUtilSup.initOcr(this, object : LightOcrUtilSup.InitListener {
                                override fun onResult(isSuccess: Boolean?) {
                                    if (isSuccess!!) {
                                        toCamera(intentAction)
                                    }
                                }
                            })
                        } else {
                            toCamera(intentAction)
                        }
                    } else {
                        Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
            }
            this.intent.removeExtra("intent")
        }
    }


    private val REQUEST_CODE_GENERAL_BASIC_MAIN = 102
    private val REQUEST_CODE_SCAN_MAIN = 104
    var isbz = false
    val handler = Handler()
    var isClose = true

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key that onRestoreInstanceState reads back.
        outState.putInt("last_position", lastPosition)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        lastPosition = savedInstanceState.getInt("last_position")
    }


}
