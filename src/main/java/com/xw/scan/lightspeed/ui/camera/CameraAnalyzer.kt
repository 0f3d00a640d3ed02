package com.xw.scan.lightspeed.ui.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * As an object, one shared instance serves every analysis use case it is attached to.
 */
object CameraAnalyzer: ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        image.imageInfo.rotationDegrees
        // Closing the frame lets ImageAnalysis deliver the next one.
        image.close()
    }
}
