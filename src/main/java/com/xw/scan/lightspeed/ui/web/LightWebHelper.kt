/*
 * Starts LightWebActivity with the key, title and type as extras. The key is passed as it is,
 * under "url", so the web screen receives the key rather than a link.
 */
package com.xw.scan.lightspeed.ui.web

import android.content.Context
import android.content.Intent

object LightWebHelper {
    /** Opens the agreement page stored under [urlKey]; type 0 fetches the links again first. */
    fun showWeb(context: Context, urlKey: String, title: String, type: Int) {
        context.startActivity(
            Intent(context, LightWebActivity::class.java)
                .putExtra("url", urlKey)
                .putExtra("title", title)
                .putExtra("type", type)
        )
    }
}
