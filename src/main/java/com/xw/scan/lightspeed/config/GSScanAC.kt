/*
 * getInstance builds a new object each call, yet push reads and writes the store, so all instances
 * agree; default true.
 */
package com.xw.scan.lightspeed.config

import com.xw.scan.lightspeed.util.LightMmkvUtil

/** Account-level switches of the app. */
class GSScanAC private constructor() {

    var push: Boolean
        get() = LightMmkvUtil.getBoolean("push", true)
        set(value) = LightMmkvUtil.set("push", value)

    companion object {
        fun getInstance() = GSScanAC()
    }
}
