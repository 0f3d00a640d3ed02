package com.xw.scan.lightspeed.ui.camera

import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.util.LightRxUtils

/**
 * Passes itself into LoadInterCallback as the click handler.
 */
class LoadInterListener(private val act: LightPhotoPreviewActivity) : LightRxUtils.OnEvent {
    override fun onEventClick() {
        loadInter(act, LoadInterCallback(this))
    }
}
