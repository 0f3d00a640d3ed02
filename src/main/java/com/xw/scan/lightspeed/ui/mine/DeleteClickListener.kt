/*
 * Click handler that passes a ShowConfirmDialog for this fragment to loadInter, along with the
 * fragment's activity.
 */
package com.xw.scan.lightspeed.ui.mine

import android.view.View
import com.xw.scan.lightspeed.ext.loadInter

class DeleteClickListener(val fragment: LightMineDocumentFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        loadInter(fragment.requireActivity(), ShowConfirmDialog(this))
    }
}
