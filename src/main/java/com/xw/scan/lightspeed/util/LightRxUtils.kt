/*
 * last lives in the listener's closure, so each view gets its own timer. For example, clicks at t,
 * t+300 and t+600 run the first and third.
 */
package com.xw.scan.lightspeed.util

import android.view.View

object LightRxUtils {

    private const val INTERVAL = 500L

    fun interface OnEvent {
        fun onEventClick()
    }

    /** A click listener that lets through one click per [INTERVAL] ms. */
    fun doubleClick(view: View, event: OnEvent) {
        var last = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - last >= INTERVAL) {
                last = now
                event.onEventClick()
            }
        }
    }
}
