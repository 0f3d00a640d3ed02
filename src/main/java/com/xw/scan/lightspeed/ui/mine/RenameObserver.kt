/*
 * Reacts to a rename status from the view model by dismissing the progress dialog, if there is
 * one, and refreshing the renamed row.
 */
package com.xw.scan.lightspeed.ui.mine

import androidx.lifecycle.Observer

class RenameObserver(private val listener: RenameConfirmListener) : Observer<String> {
    override fun onChanged(t: String?) {
        if (t != null) {
            if (t.equals("renmae_fifle") || t.equals("renmae_fold")) {
                if (listener.fragment.progressDialog != null) {
                    listener.fragment.progressDialog!!.dismiss()
                }
                listener.fragment.mAdapter.notifyItemChanged(listener.mPosition)
            }
        }
    }
}
