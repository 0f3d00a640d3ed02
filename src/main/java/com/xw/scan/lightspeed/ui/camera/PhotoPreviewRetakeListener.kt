/*
 * Retake button action. The click goes through loadInter, whose block builds a
 * PhotoPreviewRetakePrompt from this listener and runs it.
 */
package com.xw.scan.lightspeed.ui.camera

import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.util.LightRxUtils

class PhotoPreviewRetakeListener(val outer: LightPhotoPreviewActivity) :
    LightRxUtils.OnEvent {


    override fun onEventClick() {
        // The retake prompt opens only from the block passed to loadInter.
        outer.loadInter{
            PhotoPreviewRetakePrompt(this).invoke()
        }

    }

}
