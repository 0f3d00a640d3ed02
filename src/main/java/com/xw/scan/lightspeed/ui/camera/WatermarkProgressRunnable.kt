/*
 * UI-thread step posted after every finished watermark page. It reports the run's index to
 * updateProgress. Once that index equals the number of source pages, it dismisses dialogGX and
 * loads the marketPhotos paths into the adapter.
 */
package com.xw.scan.lightspeed.ui.camera

class WatermarkProgressRunnable(private val outer: WatermarkCompressListener) :
    Runnable {
    override fun run() {
        outer.outer.activity.updateProgress(outer.outer.index)
        // Progress updates for every page. Dismiss and adapter reload happen once every source
        // page has finished, whatever order the callbacks came in.
        if (outer.outer.index == outer.outer.source.paths!!.size) {
            outer.outer.activity.dialogGX?.dismiss()
            outer.outer.activity.mAdapter.setNewInstance(
                outer.outer.activity.marketPhotos!!.paths
            )
        }
    }
}
