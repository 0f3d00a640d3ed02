/*
 * When a delete or update of files completes, redraws the fragment's list and leaves selection
 * mode by showing the top bar and hiding the file, search and bottom-action bars, then closes the
 * progress dialog. The views are reached through outer.requireView(), which throws if the fragment
 * has no view at that moment.
 */
package com.xw.scan.lightspeed.ui.mine

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.xw.scan.lightspeed.R

/**
 * Observes the status strings of a delete or update.
 */
internal class DeleteStatusObserver (
    private val outer: LightMineDocumentFragment
    ) : Observer<String> {
    override fun onChanged(name: String?) {
        // Only the delete and update completion statuses act; null or any other status is ignored.
        if (name!=null &&( name =="complate_deleta_fifle"||name =="complate_udapte_fifle")){
            outer.mAdapter.notifyDataSetChanged()
            outer.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility=View.VISIBLE
            outer.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility=View.GONE
            outer.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility=View.GONE
            outer.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility=View.GONE
            // When no progress dialog exists, ?. skips the dismiss.
            outer.progressDialog?.dismiss()
        }
    }
}
