/*
 * Toggles the camera flash between off and on. It stores the mode on the activity and applies it
 * to the current ImageCapture when one exists.
 */
package com.xw.scan.lightspeed.ui.camera

import android.view.View

import androidx.camera.core.ImageCapture

import com.xw.scan.lightspeed.ext.loadInter

class FlashToggleListener(val activity: LightCameraNewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        loadInter(activity){
           // Any mode other than off, such as auto, switches to off.
           if(activity.flashMode != ImageCapture.FLASH_MODE_OFF) {
               activity.flashMode = ImageCapture.FLASH_MODE_OFF
           }else{
               activity.flashMode = ImageCapture.FLASH_MODE_ON
           }

            activity.imageCapture?.flashMode = activity.flashMode
        }

    }
}
