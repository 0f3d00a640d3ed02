/*
 * Single-button notice whose button closes the dialog and then notifies an optional listener.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.xw.scan.lightspeed.R

/** A notice with a single "我知道了" button; the button closes the dialog, then calls the listener. */
class GSIKnowTipDialog(context: Context) : Dialog(context, R.style.DialogTheme2) {
    /**
     * Without a listener set, the button only closes the dialog.
     */
    private var confirmListen: OnClickListen? = null

    init {
        // The message comes entirely from the layout; nothing here sets its text.
        setContentView(R.layout.dialog_i_know_tip)
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            dismiss()
            confirmListen?.onClickConfrim()
        }
    }

    fun setConfirmListen(listen: OnClickListen) {
        confirmListen = listen
    }

    interface OnClickListen {
        fun onClickConfrim()
    }
}
