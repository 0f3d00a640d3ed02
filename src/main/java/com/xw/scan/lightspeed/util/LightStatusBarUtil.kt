/*
 * Makes room for content drawn under the status bar. The bar's height comes from the system dimen,
 * and views grow by that much through padding or move down through their margin. darkMode switches
 * the icon colour through WindowInsetsControllerCompat.
 */
package com.xw.scan.lightspeed.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsControllerCompat

object LightStatusBarUtil {

    private fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // A resource id of 0 means the dimen does not exist, so the height is 0 and nothing moves.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** Pads [view] by the status bar's height, so a title bar drawn under it stays readable. */
    fun setPaddingSmart(activity: Activity, view: View?) {
        view ?: return
        val height = statusBarHeight(activity)
        // Each call adds the height again on top of the current padding.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
        // Only a fixed height grows, by the same amount, so the padding does not squeeze the
        // content. wrap_content and match_parent are negative and are left as they are.
        if (view.layoutParams?.height ?: 0 > 0) view.layoutParams.height += height
    }

    /** Moves [view] down by the status bar's height. */
    fun setMargin(activity: Activity, view: View?) {
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin += statusBarHeight(activity)
        // Assigning the params back makes the view lay out again with the new margin.
        view.layoutParams = params
    }

    /** Dark status bar icons on a light bar when [dark] is true. */
    fun darkMode(activity: Activity, dark: Boolean) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = dark
    }
}
