/*
 * Update prompt built on the delete layout; mustUpdate decides whether the user can close it or
 * can only go on to the download page.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.xw.scan.lightspeed.R

/** Offers the newer version: its number and notes; "立即更新" opens the download address. */
class GSNewVersionDialog(context: Context, versionId: String, versionBody: String, downloadUrl: String, mustUpdate: Boolean) :
    Dialog(context, R.style.DialogTheme2) {

    init {
        setContentView(R.layout.dialog_delete)
        // With mustUpdate set, back and outside taps do nothing, cancel is hidden and confirm
        // leaves the dialog open, so the prompt cannot be closed from here.
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_dialog_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_dialog_content).text = versionBody
        findViewById<TextView>(R.id.tv_dialog_confirm).text = "立即更新"
        findViewById<TextView>(R.id.tv_dialog_cancel).apply {
            visibility = if (mustUpdate) View.GONE else View.VISIBLE
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            // NEW_TASK lets the view intent start from a context that is not an activity.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            if (!mustUpdate) dismiss()
        }
    }
}
