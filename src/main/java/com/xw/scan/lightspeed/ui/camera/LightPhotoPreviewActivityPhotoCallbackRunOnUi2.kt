package com.xw.scan.lightspeed.ui.camera

class LightPhotoPreviewActivityPhotoCallbackRunOnUi2(private val outer: LightPhotoPreviewActivityPhotoCallback) :
    Runnable {
    override fun run() {
        outer.outer.outer.outer.outer.outer.outer.updateProgress(outer.outer.index)
        // Progress updates for every page. Dismiss and adapter reload happen only for the callback
        // whose index is the last source path.
        if (outer.i == outer.outer.source.paths!!.size - 1) {
            outer.outer.outer.outer.outer.outer.outer.dialogGX?.dismiss()
            outer.outer.outer.outer.outer.outer.outer.mAdapter.setNewInstance(
                outer.outer.outer.outer.outer.outer.outer.marketPhotos!!.paths
            )
        }
    }
}
