/*
 * One-field input dialog: the constructor fills the title, hint and text through setContent, and
 * confirm closes the dialog and then hands the trimmed text to the listener. setContent may be
 * called again to reuse the dialog.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.xw.scan.lightspeed.R

/**
 * A title and one line of input (hint, prefilled content). Confirm closes the dialog and hands
 * the trimmed input to the listener, empty input included; cancel only closes it.
 */
class GSEditContentDialog(context: Context, title: String, hint: String?, content: String? = null) :
    Dialog(context, R.style.DialogTheme2) {
    private var confirmListen: OnClickListen? = null
    private val etContent: EditText

    init {
        setContentView(R.layout.dialog_edit_content)
        // Must be assigned before setContent runs, since setContent writes the hint and the text
        // into it.
        etContent = findViewById(R.id.et_dialog_content)
        setContent(title, hint, content)
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            dismiss()
            // Surrounding spaces are dropped, so "  ab " arrives as "ab" and whitespace-only input
            // arrives as an empty string.
            confirmListen?.onClickConfrim(etContent.text.toString().trim())
        }
    }

    fun setConfirmListen(listen: OnClickListen) {
        confirmListen = listen
    }

    fun setContent(title: String, hint: String?, content: String?) {
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        // A null hint or content becomes empty text.
        etContent.hint = hint ?: ""
        etContent.setText(content ?: "")
        // Puts the cursor after the prefilled text, e.g. after the fifth character of a
        // five-character name.
        etContent.setSelection(etContent.text.length)
    }

    interface OnClickListen {
        fun onClickConfrim(content: String)
    }
}
