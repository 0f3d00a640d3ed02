/*
 * Builds the two-step account removal confirmation from one layout, swapping its texts for the
 * second step, and relays the sure button to a listener registered after construction.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.xw.scan.lightspeed.R

/**
 * Account removal confirmation: type 0 is the first warning, type 1 the second confirmation.
 * The sure button closes the dialog and calls onClickAgree(); cancel only closes it.
 */
class GSDeleteDialog(context: Context, val type: Int) : Dialog(context, R.style.DialogTheme2) {
    /**
     * Null until setSurekListen is called; a tap on sure before that only closes the dialog.
     */
    private var sureListen: OnClickListen? = null

    init {
        setContentView(R.layout.dialog_delete)
        // Any type other than 1 keeps the layout's own wording.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_dialog_content).setText(R.string.common_delete_content_1)
            findViewById<TextView>(R.id.tv_dialog_confirm).setText(R.string.common_delete_sure_1)
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            // Dismiss runs before the callback, so the dialog is already closing when onClickAgree
            // starts.
            dismiss()
            sureListen?.onClickAgree()
        }
    }

    fun setSurekListen(listen: OnClickListen) {
        sureListen = listen
    }

    interface OnClickListen {
        fun onClickAgree()
    }
}
