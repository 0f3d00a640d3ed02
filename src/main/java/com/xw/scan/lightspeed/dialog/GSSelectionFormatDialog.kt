/*
 * Format chooser whose three rows carry their format token as their own text; the row matching the
 * normalised current format is hidden, and a tap on another row closes the dialog and passes its
 * text on.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.xw.scan.lightspeed.R

/**
 * Output format picker of the format conversion: jpg, png or bmp (the picture formats the list
 * accepts). The picture's own format is hidden; a tap closes the dialog and hands the token on.
 */
class GSSelectionFormatDialog(context: Context, currentFormat: String?) : Dialog(context, R.style.DialogTheme2) {
    private var confirmListen: OnClickListen? = null

    init {
        setContentView(R.layout.dialog_selection_format)
        // Normalised to match the row texts: "JPEG" and "jpeg" both become "jpg"; a null format
        // hides no row.
        val current = currentFormat?.lowercase()?.replace("jpeg", "jpg")
        for (id in intArrayOf(R.id.tv_format_jpg, R.id.tv_format_png, R.id.tv_format_bmp)) {
            val option = findViewById<TextView>(id)
            // The token handed on is this displayed text, so the rows must read exactly jpg, png
            // and bmp for hiding and the callback to agree.
            val format = option.text.toString()
            option.visibility = if (format == current) View.GONE else View.VISIBLE
            option.setOnClickListener {
                dismiss()
                confirmListen?.onClickConfrim(format)
            }
        }
    }

    fun setConfirmListen(listen: OnClickListen) {
        confirmListen = listen
    }

    interface OnClickListen {
        fun onClickConfrim(content: String)
    }
}
