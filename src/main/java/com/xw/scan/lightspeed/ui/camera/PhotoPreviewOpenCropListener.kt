/*
 * Click action that turns on crop mode for the preview, only from inside the block that loadInter
 * runs.
 */
package com.xw.scan.lightspeed.ui.camera

import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.util.LightRxUtils

class PhotoPreviewOpenCropListener(private val activity: LightPhotoPreviewActivity) :
    LightRxUtils.OnEvent {
    override fun onEventClick() {
        loadInter(activity, {
            // Entry into crop mode; PhotoPreviewCropDoneListener leaves it with showCorp(false).
            activity.showCorp(true)
        })
    }
}
