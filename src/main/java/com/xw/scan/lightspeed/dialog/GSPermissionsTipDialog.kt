/*
 * Permission notice with two buttons; confirm closes the dialog and then calls the listener
 * registered through setOnSelectButtonListener.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.xw.scan.lightspeed.R

/**
 * Tells the user a permission is missing. "去设置" closes the dialog and calls sure(), where the
 * caller asks again or opens the app's settings; "取消" only closes it.
 */
class GSPermissionsTipDialog(context: Context) : Dialog(context, R.style.DialogTheme2) {
    /**
     * Null until set; the confirm button then only closes the dialog.
     */
    private var listener: OnSelectQuitListener? = null

    init {
        setContentView(R.layout.dialog_permissions_tip)
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            // Closing comes first, so the dialog is already going away when sure() runs.
            dismiss()
            listener?.sure()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
