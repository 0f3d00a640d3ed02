/*
 * Click handler that, inside loadInter, asks the camera activity to show common tip dialog 1.
 */
package com.xw.scan.lightspeed.ui.camera

import android.view.View

import com.xw.scan.lightspeed.ext.loadInter

class FirstTipClickListener(val activity:LightCameraNewActivity) :View.OnClickListener{
    override fun onClick(v: View?) {
        loadInter(activity){
            activity.showCommonTipDialog(1)
        }
    }
}
