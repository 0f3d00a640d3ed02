/*
 * Posted by WatermarkCompressListener after the last page of a two-sided card run, to show the
 * copyPhotos paths in the adapter.
 */
package com.xw.scan.lightspeed.ui.camera

class WatermarkShowCopyRunnable(private val outer: WatermarkCompressListener) :
    Runnable {
    /**
     * Runs on the UI thread. copyPhotos must already be set, or !! throws.
     */
    override fun run() {
        outer.outer.activity.mAdapter.setNewInstance(
            outer.outer.activity.copyPhotos!!.paths
        )
    }
}
