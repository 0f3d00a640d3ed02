/*
 * Shows an intro screen for one of nine photo features, chosen by the integer "type" extra, by
 * setting a title, a tagline and a Lottie animation loaded from a per-feature assets folder.
 * Tapping the use button requests external storage read and write access through RxPermissions.
 * When it is granted, toEditType opens the picture selection screen with the same type and closes
 * this one; when it is refused, a dialog can send the user to system settings. The animation
 * starts in initView, pauses and replays around onPause and onResume, and is cancelled in
 * onDestroy.
 */
package com.xw.scan.lightspeed.ui.huoshan.page

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dialog.GSPermissionsTipDialog
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.ui.huoshan.camera.LightSelectPictureBaseVMActivity
import com.xw.scan.lightspeed.util.LightMmkvUtil
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.PermissionUtil

import io.reactivex.functions.Consumer
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

class LightFunctionalDisplayActivity : BaseLightActivity() {

    /**
     * Feature number read from the "type" extra, defaulting to 1 when the extra is absent. It
     * picks the texts and animation in initView and is forwarded unchanged to the next screen, so
     * both screens must agree on the numbering.
     */
    private var intentType = 1
    override fun setLayoutId(): Int {
        return R.layout.activity_functional_display
    }

    /**
     * Nothing to load here; all setup happens in initView from the launching intent.
     */
    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Writes the "isFirst" flag as true in MMKV every time this screen is built, before any
        // view is touched.
        LightMmkvUtil.set("isFirst", true)
        val llFunctionalDisplayAll = findViewById<LinearLayout>(R.id.ll_functional_display_all)
        // Pads the root layout by the status bar so the content sits below it.
        LightStatusBarUtil.setPaddingSmart(this, llFunctionalDisplayAll)
        // Everything below, including the back and use button handlers, is wired only when an
        // intent is present. With a null intent the screen shows layout defaults and its buttons
        // do nothing.
        intent?.let {
            intentType = it.getIntExtra("type", 1)
            // Each branch sets the same four things: title, tagline, the folder Lottie reads image
            // assets from, and the animation JSON inside that folder. For example, type 4 loads
            // display_nlbh/data.json with images from display_nlbh/images. A type outside 1 to 9
            // matches no branch, leaving the layout's texts and no animation, yet intentType is
            // still passed on by toEditType.
            when(intentType) {
                1 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "漫画脸"
                    findViewById<TextView>(R.id.functional_display_message).text = "一键生成专属你的漫画神颜"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_mhl/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_mhl/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

                }
                2 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "老照片修复"
                    findViewById<TextView>(R.id.functional_display_message).text = "无损修复高清画质，还原你记忆中的色彩"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_lzp/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_lzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

                }
                3 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "智能变美"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能匹配美颜数值，质感人像一键get"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_znbm/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_znbm/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

                }
                4 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像年龄变换"
                    findViewById<TextView>(R.id.functional_display_message).text = "时光穿梭机，搭乘AI算法遇见不同时期的你"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_nlbh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_nlbh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

                }
                5 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "活照片"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能图片插帧功能，让你的图片“动”起来"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_hzp/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_hzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

                }
                6 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像抠图"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能抠图，发丝级细节处理"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_rxkt/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxkt/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

                }
                7 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像融合"
                    findViewById<TextView>(R.id.functional_display_message).text = "趣味玩法 秒变人脸"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_rxrh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxrh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

                }
                8 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "百变发型"
                    findViewById<TextView>(R.id.functional_display_message).text = "百变造型，超多发型随心换！"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_bbfx/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_bbfx/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

                }
                9 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "希区柯克"
                    findViewById<TextView>(R.id.functional_display_message).text = "电影级希区柯克变焦镜头 一键演绎科幻大片"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder = "display_xqkk/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_xqkk/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

                }
            }
            val functionalDisplayBack = findViewById<ImageView>(R.id.functional_display_back)
            // The back arrow only finishes the activity; its click goes through
            // LightRxUtils.doubleClick like the use button.
            LightRxUtils.doubleClick(functionalDisplayBack,object : LightRxUtils.OnEvent{
                override fun onEventClick() {
                    finish()
                }
            })
            val immediateUse = findViewById<TextView>(R.id.tv_functional_display_immediate_use)
            // The use button starts the permission check instead of navigating, so the picture
            // screen is reached only through checkAndRequestPermission.
            LightRxUtils.doubleClick(immediateUse,object : LightRxUtils.OnEvent{
                override fun onEventClick() {
                    checkAndRequestPermission()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the Lottie animation when the screen is torn down, after the base class has run
        // its own onDestroy.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).cancelAnimation()
    }

    /**
     * Storage permissions requested together when the user taps the use button.
     */
    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE

    )
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        val permissionRequester = RxPermissions(this)
        // Each result emitted by the request decides the next step. Granted goes on to toEditType;
        // anything else shows the permissions tip dialog whether or not a rationale would be
        // shown, since both branches call the same method. Every tap issues a fresh request.
        permissionRequester.request(*ss)
            .subscribe(Consumer<Permission> { res ->
                if (res.granted) {
                    toEditType()
                } else {
                    if (res.shouldShowRequestPermissionRationale) {
                        showPermissionDialog()
                    } else {
                        showPermissionDialog()
                    }
                }
            })
    }

    /**
     * Assigned anew on each denial in showPermissionDialog; as a lateinit property, reading it
     * before the first denial throws.
     */
    lateinit var wmPermissionsDialog: GSPermissionsTipDialog
    private fun showPermissionDialog() {
        wmPermissionsDialog = GSPermissionsTipDialog(this)
        wmPermissionsDialog.setOnSelectButtonListener(object : GSPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                // Confirming the dialog hands off to PermissionUtil.GoToSetting with this
                // activity, so the user can grant access in system settings and then tap the use
                // button again.
                PermissionUtil.GoToSetting(this@LightFunctionalDisplayActivity)
            }
        })
        wmPermissionsDialog.show()
    }

    private fun toEditType() {
        // The navigation is passed as a block to loadInter, so it runs only when that helper
        // invokes it. It forwards intentType and isCameraToGallery set to false, then finishes
        // this screen so pressing back does not return here.
        loadInter(this) {
            val intent = Intent(this@LightFunctionalDisplayActivity, LightSelectPictureBaseVMActivity::class.java)
            intent.putExtra("type", intentType)
            intent.putExtra("isCameraToGallery", false)
            startActivity(intent)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here is matched by playing again in onResume, so a pause without onStop (the
        // permission dialog) resumes the animation too.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).pauseAnimation()
    }

    /**
     * Restarts the animation each time the screen comes to the front, including the first time,
     * when initView has already started it.
     */
    override fun onResume() {
        super.onResume()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
    }
}
