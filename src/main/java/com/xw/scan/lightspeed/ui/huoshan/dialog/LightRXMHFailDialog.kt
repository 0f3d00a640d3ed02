/*
 * Sets a fixed title and message in its init, so each instance is ready to show without further
 * set-up.
 */
package com.xw.scan.lightspeed.ui.huoshan.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.xw.scan.lightspeed.R

/** The "合成失败" notice of the comic screen; its button closes it. */
class LightRXMHFailDialog(context: Context) : Dialog(context, R.style.DialogTheme2) {
    init {
        setContentView(R.layout.dialog_i_know_tip)
        findViewById<TextView>(R.id.tv_dialog_title).text = "合成失败"
        findViewById<TextView>(R.id.tv_dialog_content).text = "漫画生成失败，请检查网络或换一张清晰的人像照片再试"
        // Confirm only hides the dialog and starts nothing else.
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener { dismiss() }
    }
}
