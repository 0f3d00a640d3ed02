/*
 * Progress DialogFragment: onCreateDialog picks the message from type, updateProgress stores the
 * counts and redraws through showProgress, and onStart redraws once the dialog exists, so counts
 * given before showing are not lost. showDialog and dismiss guard against double adding, saved
 * state and dismissing an unshown dialog.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xw.scan.lightspeed.R

/**
 * A blocking "working" dialog: the message follows the type (0 general, 1 files, 2 picture
 * restore, 3 format conversion) and updateProgress shows current/total once a total is known.
 * showDialog and dismiss may be called in any state: a shown dialog is not added twice and an
 * unshown one is not dismissed.
 */
class GSProgressDialog @JvmOverloads constructor(context: Context? = null, val type: Int = 0) :
    DialogFragment() {
    /**
     * Last values given to updateProgress; total 0 means unknown and hides the bar and counter.
     */
    private var current = 0
    private var total = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        Dialog(requireContext(), R.style.DialogTheme2).apply {
            setContentView(R.layout.dialog_progress)
            // Together with isCancelable false, neither back nor an outside tap closes it; only
            // dismiss does.
            setCanceledOnTouchOutside(false)
            findViewById<TextView>(R.id.tv_dialog_content).setText(
                when (type) {
                    1 -> R.string.common_progress_1
                    2 -> R.string.common_progress_2
                    3 -> R.string.common_progress_3
                    else -> R.string.common_progress_0
                }
            )
        }

    override fun onStart() {
        super.onStart()
        showProgress()
    }

    fun showDialog(fm: FragmentManager) {
        // a dismiss just before may still be pending: let it run so the dialog can come back
        runCatching { fm.executePendingTransactions() }
        if (isAdded || fm.isStateSaved) return
        isCancelable = false
        // showNow commits at once, so isAdded is true on return and a second call does nothing.
        showNow(fm, "GSProgressDialog")
    }

    fun updateProgress(current: Int, total: Int) {
        this.current = current
        this.total = total
        showProgress()
    }

    override fun dismiss() {
        // Allowing state loss lets it close after the host has saved its state without throwing.
        if (isAdded) dismissAllowingStateLoss()
    }

    private fun showProgress() {
        val d = dialog ?: return
        val bar = d.findViewById<ProgressBar>(R.id.pb_dialog_progress)
        val text = d.findViewById<TextView>(R.id.tv_dialog_progress)
        val visible = if (total > 0) View.VISIBLE else View.GONE
        bar.visibility = visible
        text.visibility = visible
        if (total > 0) {
            bar.max = total
            // The bar is clamped but the text is not: current 7 of total 5 shows a full bar and
            // "7/5".
            bar.progress = current.coerceIn(0, total)
            text.text = "$current/$total"
        }
    }
}
