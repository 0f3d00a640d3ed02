package com.xw.scan.lightspeed.ui.mine

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.xw.scan.lightspeed.R

/**
 * T is unused; the observed values are status strings.
 */
internal class LightMineDocumentFragmentInitView8Observer<T> (
    private val outer: LightMineDocumentFragmentInitView8Listener
    ) : Observer<String> {
    override fun onChanged(name: String?) {
        // Only the delete and update completion statuses act; null or any other status is ignored.
        if (name!=null &&( name =="complate_deleta_fifle"||name =="complate_udapte_fifle")){
            outer.outer.outer.outer.mAdapter.notifyDataSetChanged()
            outer.outer.outer.outer.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility=View.VISIBLE
            outer.outer.outer.outer.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility=View.GONE
            outer.outer.outer.outer.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility=View.GONE
            outer.outer.outer.outer.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility=View.GONE
            // When no progress dialog exists, ?. skips the dismiss.
            outer.outer.outer.outer.progressDialog?.dismiss()
        }
    }
}
