/*
 * Spinner dialog fragment: show stores the message and the cancel flag, then commits the fragment,
 * and onCreateDialog reads the stored message when the dialog is built.
 */
package com.xw.scan.lightspeed.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A progress spinner with a message, shown over the calling screen. */
class LightProgressDialogFragment : DialogFragment() {

    @StringRes
    private var messageId = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        ProgressDialog(requireContext()).apply {
            if (messageId != 0) setMessage(getString(messageId))
            isIndeterminate = true
        }

    fun show(fragmentManager: FragmentManager, @StringRes messageId: Int, cancelable: Boolean) {
        this.messageId = messageId
        isCancelable = cancelable
        // show commits asynchronously, so the dialog is built later, when messageId is already
        // set.
        show(fragmentManager, "progress")
    }

    companion object {
        fun newInstance() = LightProgressDialogFragment()
    }
}
