/*
 * Recognize button action: each click goes through loadInter, which is given an OcrUploadAction
 * built from this listener.
 */
package com.xw.scan.lightspeed.ui.camera

import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.util.LightRxUtils

/**
 * Passes itself into OcrUploadAction, which reads the activity from it.
 */
class PhotoPreviewRecognizeListener(val activity: LightPhotoPreviewActivity) : LightRxUtils.OnEvent {
    override fun onEventClick() {
        loadInter(activity, OcrUploadAction(this))
    }
}
