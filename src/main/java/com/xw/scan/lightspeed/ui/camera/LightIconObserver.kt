/*
 * A delegated property that refreshes the camera light icon after every assignment: 1 shows the
 * lit icon, and any other value shows the closed one.
 */
package com.xw.scan.lightspeed.ui.camera

import android.widget.ImageView

import com.xw.scan.lightspeed.R

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LightIconObserver<T>(inital: T, val activity: LightCameraNewActivity) : ObservableProperty<T>(inital) {
    public override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
        // The cast requires T to be Int at runtime.
        val isLightOn = newValue as Int


        activity.findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(if (isLightOn == 1) R.mipmap.ic_camera_light else R.mipmap.ic_camera_light_close)
    }


}
