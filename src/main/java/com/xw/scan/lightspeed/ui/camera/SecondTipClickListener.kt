/*
 * Click handler that, inside loadInter, asks the camera activity to show common tip dialog 2.
 */
package com.xw.scan.lightspeed.ui.camera

import android.view.View

import com.xw.scan.lightspeed.ext.loadInter

class SecondTipClickListener(val activity: LightCameraNewActivity) :View.OnClickListener {
    override fun onClick(v: View?) {
        loadInter(activity){
            activity.showCommonTipDialog(2)
        }
    }
}
