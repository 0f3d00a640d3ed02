package com.xw.scan.lightspeed.ui.camera

/**
 * Each invocation builds a new CaptureOrientationListener bound to this provider and the given activity.
 */
class OrientationListenerProvider(val activity: LightCameraNewActivity) : () -> CaptureOrientationListener {
    override fun invoke(): CaptureOrientationListener {
        return CaptureOrientationListener(this, activity)
    }
}
