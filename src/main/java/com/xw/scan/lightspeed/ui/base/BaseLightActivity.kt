/*
 * Gives subclasses a fixed startup order: the theme is applied before super.onCreate, the subclass
 * layout is set, portrait is requested, the activity is passed to ActivityUtil.addActivity, the
 * status bar is styled, then initView and initData run. onDestroy passes it to
 * ActivityUtil.finishActivity. One progress dialog fragment is created lazily and reused.
 */
package com.xw.scan.lightspeed.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ext.appTheme
import com.xw.scan.lightspeed.ui.LightProgressDialogFragment
import com.xw.scan.lightspeed.util.ActivityUtil

import com.gyf.immersionbar.ImmersionBar

abstract class BaseLightActivity: AppCompatActivity() {

    private lateinit var progressDialogFragment: LightProgressDialogFragment

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView so that it applies to
        // the inflated views.
        setTheme(appTheme)
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())

        // 强制竖屏显示
        try {
            // Any exception from this request is swallowed, so startup carries on in the current
            // orientation.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }

        ActivityUtil.getInstance().addActivity(this)
        //状态栏白色背景，状态栏黑色文字
        initImmersionBar()

        initActivity(savedInstanceState)
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    public override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }

    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    /**
     * 初始化视图
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 设置LayoutId
     */
    abstract fun setLayoutId(): Int

    fun showProgressDialog(@StringRes stringId: Int) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = LightProgressDialogFragment.newInstance()
        }
        // While the dialog is already added, a second call does nothing, and its text is not
        // updated to the new stringId.
        if (!progressDialogFragment.isAdded) {
            progressDialogFragment.show(supportFragmentManager, stringId, false)
        }
    }

    fun dismissProgressDialog() {
        if (this::progressDialogFragment.isInitialized) {
            // Nothing happens if the dialog was never created or is not visible;
            // dismissAllowingStateLoss lets it close even after state is saved.
            if (progressDialogFragment.isVisible) {
                progressDialogFragment.dismissAllowingStateLoss()
            }
        }
    }
}
