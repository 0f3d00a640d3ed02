/*
 * Delete button click handler. The click goes to loadInter together with a
 * PhotoPreviewDeleteAction, which reads the activity back through this listener's public field.
 */
package com.xw.scan.lightspeed.ui.camera

import android.view.View
import com.xw.scan.lightspeed.ext.loadInter

/**
 * 点击后先调用 loadInter，再由回调继续处理
 */
class PhotoPreviewDeleteListener(
    val activity: LightPhotoPreviewActivity,
) : View.OnClickListener {
    /**
     * The clicked view is unused, so every view gets the same handling.
     */
    override fun onClick(v: View) {
        loadInter(activity, PhotoPreviewDeleteAction(this))
    }
}
