/*
 * Turns orientation-sensor angles into a Surface rotation and sets it as the target rotation of
 * the activity's ImageCapture, skipping readings whose orientation is unknown.
 */
package com.xw.scan.lightspeed.ui.camera

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface

class CaptureOrientationListener(val owner: OrientationListenerProvider, ctx: Context) : OrientationEventListener(ctx) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return
        // The angle bands are 90 degrees wide and centred on each quarter turn. For example, 100
        // falls in 45..134 and gives ROTATION_270, while 330 and 20 both fall to else and give
        // ROTATION_0.
        val rotation = when (orientation) {
            in 45 until 135 -> {
                Surface.ROTATION_270
            }

            in 135 until 225 -> {
                Surface.ROTATION_180
            }

            in 225 until 315 -> {
                Surface.ROTATION_90
            }

            else -> {
                Surface.ROTATION_0
            }
        }

        // Until an ImageCapture exists, each reading is dropped.
        if (owner.activity.imageCapture != null) {
            owner.activity.imageCapture!!.setTargetRotation(rotation)
        }
    }


}
