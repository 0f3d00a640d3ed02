package com.xw.scan.lightspeed.ui.camera

/**
 * Each invocation builds a new OrientationListener bound to this provider and the given activity.
 */
class OrientationListenerProvider(private val activity: LightCameraNewActivity) : () -> OrientationListener {
    override fun invoke(): OrientationListener {
        return OrientationListener(this, activity)
    }
}
