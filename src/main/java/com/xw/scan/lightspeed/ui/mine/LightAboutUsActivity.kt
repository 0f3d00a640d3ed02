/*
 * Shows an about screen. It gives BaseLightActivity a layout id, then fills that layout's views in
 * the two init hooks: a fixed title, the app version and a back icon that closes the screen.
 */
package com.xw.scan.lightspeed.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.LightAppUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil

class LightAboutUsActivity:BaseLightActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_about_us_light
    }

    override fun initData() {
        // The top bar is passed to the status bar helper together with this activity, before the
        // title and version texts are set.
        LightStatusBarUtil.setPaddingSmart(this@LightAboutUsActivity,findViewById<RelativeLayout>(R.id.rl_top))
        LightStatusBarUtil.darkMode(this@LightAboutUsActivity,false)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text  = "关于我们"
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        // Puts "V" before the version name, so "1.2.0" shows as "V1.2.0".
        tvVersion.text = "V${LightAppUtils.getAppVersionName()}"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // finish() only ends this activity.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
