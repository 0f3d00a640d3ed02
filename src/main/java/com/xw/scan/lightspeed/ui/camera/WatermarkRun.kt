/*
 * Shared state for one watermark run; each page's compress listener holds the same instance.
 */
package com.xw.scan.lightspeed.ui.camera

import com.xw.scan.lightspeed.dao.Photo

/**
 * The watermark confirm's run, shared by its per-page compress callbacks: the text to draw, the
 * pages it is drawn on (marketPhotos) and how many pages have finished.
 */
class WatermarkRun(
    val activity: LightPhotoPreviewActivity,
    val content: String,
    val source: Photo
) {
    /**
     * Starts at 0 and is compared with source.paths.size to spot the last page.
     */
    var index = 0
}
