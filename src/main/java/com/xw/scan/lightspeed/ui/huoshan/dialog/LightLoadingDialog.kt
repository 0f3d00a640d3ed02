/*
 * Builds its whole content in init, so a new instance is ready to show. With cancel turned off,
 * back presses and outside taps leave it open until code calls dismiss.
 */
package com.xw.scan.lightspeed.ui.huoshan.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.xw.scan.lightspeed.R

/** "漫画生成中…" with a running bar while a comic picture is made; not cancelable. */
class LightLoadingDialog(context: Context) : Dialog(context, R.style.DialogTheme2) {
    init {
        setContentView(R.layout.dialog_progress)
        setCancelable(false)
        findViewById<TextView>(R.id.tv_dialog_content).text = "漫画生成中…"
        // Indeterminate mode loops the bar without a progress value, since no percentage is known.
        findViewById<ProgressBar>(R.id.pb_dialog_progress).isIndeterminate = true
    }
}
