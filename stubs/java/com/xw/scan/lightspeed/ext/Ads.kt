// Stand-in for the ad SDK behind the app's ad gates (interstitial, full-screen, reward): no ad
// network is rebuilt here, so each gate runs its block at once, as after an ad that was closed.
package com.xw.scan.lightspeed.ext

import android.content.Context

fun Any.loadInter(activity: Context? = null, block: () -> Unit) = block()

fun Any.loadFull(activity: Context? = null, block: () -> Unit) = block()

fun Any.loadReward(activity: Context? = null, block: () -> Unit) = block()
