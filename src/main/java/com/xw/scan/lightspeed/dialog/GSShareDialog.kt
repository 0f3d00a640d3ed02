/*
 * Share menu built in the constructor: the album, PDF and file rows report codes 0 to 2 by their
 * list position, and rename closes the menu, opens GSEditContentDialog prefilled with the title
 * and reports code 3 with the new name.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.xw.scan.lightspeed.R

/**
 * The share menu of a finished document: 0 save the pages to the album, 1 export a PDF, 2 share
 * the pages, 3 rename (the new name comes as content). A plain Dialog, since its caller reads
 * its own `activity` inside `apply` on this dialog, which a Fragment's getActivity would shadow.
 */
class GSShareDialog(val mContext: FragmentActivity, val title: String?) : Dialog(mContext, R.style.popwindowDialog) {
    /**
     * Read on each tap, so it can be set after construction and still apply; the rename callback
     * reads it too.
     */
    private var listener: OnSelectSaveListener? = null

    init {
        setContentView(R.layout.dialog_share)
        findViewById<TextView>(R.id.tv_share_title).text = title
        // The codes follow this list order, so reordering the ids changes what each row reports.
        listOf(R.id.tv_share_album, R.id.tv_share_pdf, R.id.tv_share_file).forEachIndexed { i, id ->
            findViewById<View>(id).setOnClickListener {
                dismiss()
                // These rows send no content; only rename does.
                listener?.save(i, "")
            }
        }
        findViewById<View>(R.id.tv_share_rename).setOnClickListener {
            dismiss()
            GSEditContentDialog(mContext, "重命名", "重命名", title).apply {
                setConfirmListen(object : GSEditContentDialog.OnClickListen {
                    override fun onClickConfrim(content: String) {
                        // An empty name, including one that was only spaces before trimming, is
                        // dropped and nothing is reported.
                        if (content.isNotEmpty()) listener?.save(3, content)
                    }
                })
            }.show()
        }
        findViewById<View>(R.id.tv_share_cancel).setOnClickListener { dismiss() }
    }

    /** Shows the dialog; it is a window of its own, so the manager is not needed. */
    fun showDialog(manager: FragmentManager) = show()

    fun setOnSelectSaveListener(listener: OnSelectSaveListener) {
        this.listener = listener
    }

    interface OnSelectSaveListener {
        fun save(i: Int, content: String)
    }
}
