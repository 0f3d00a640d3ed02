/*
 * Static page explaining special additional deductions. setLayoutId supplies the layout. initView
 * pads the top bar through LightStatusBarUtil, calls its darkMode with true, sets the title, and
 * makes the back arrow finish the activity. initData has nothing to load.
 */
package com.xw.scan.lightspeed.ui.tax

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.LightStatusBarUtil

class LightItemExplainActivity : BaseLightActivity() {


    override fun setLayoutId(): Int {
        return R.layout.activity_item_explain
    }

    override fun initView(savedInstanceState: Bundle?) {
        LightStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        LightStatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "专项附加扣除说明"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {

    }


}
