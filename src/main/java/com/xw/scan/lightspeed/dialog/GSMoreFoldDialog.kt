/*
 * Folder menu as a DialogFragment. The constructor or setContent keeps the name and the folder's
 * items as JSON text, onStart writes them into the views once the dialog exists, and the rename
 * and delete rows report their option code without closing.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.xw.scan.lightspeed.R

/**
 * A folder's menu: its name and item count, then rename (option 0) and delete (option 2). The
 * caller closes it once the chosen action is done.
 */
class GSMoreFoldDialog(
    context: Context? = null,
    private var title: String? = null,
    private var fileDaoBeans: String? = null
) : DialogFragment() {
    /**
     * Read on each tap, so it may be set after the dialog is shown.
     */
    private var listener: OnSelectSaveListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        Dialog(requireContext(), R.style.DialogTheme2).apply {
            setContentView(R.layout.dialog_more_fold)
            findViewById<TextView>(R.id.tv_fold_rename).setOnClickListener { listener?.save(0) }
            findViewById<TextView>(R.id.tv_fold_delete).setOnClickListener { listener?.save(2) }
            findViewById<TextView>(R.id.tv_fold_cancel).setOnClickListener { dismiss() }
        }

    override fun onStart() {
        super.onStart()
        // The dialog only exists from here on, so values given before showing reach the views now.
        setContent(title, fileDaoBeans)
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener) {
        this.listener = listener
    }

    fun setContent(title: String?, fileDaoBeans: String?) {
        this.title = title
        this.fileDaoBeans = fileDaoBeans
        // Before the dialog exists the values are only stored, for onStart to apply.
        val d = dialog ?: return
        // fileDaoBeans is taken as JSON array text and the count shown is its element count; null
        // or empty counts as 0, and "[{},{}]" gives 2.
        val count = if (fileDaoBeans.isNullOrEmpty()) 0 else Gson().fromJson(fileDaoBeans, JsonArray::class.java).size()
        d.findViewById<TextView>(R.id.tv_fold_title).text = title
        d.findViewById<TextView>(R.id.tv_fold_count).text = getString(R.string.mine_fold_count, count)
    }

    interface OnSelectSaveListener {
        fun save(option: Int)
    }
}
