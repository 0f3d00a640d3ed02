/*
 * Switches the document screen into search mode when tapped, and the switch waits inside
 * loadInter's callback. Views are looked up anew through outer.requireView() on each tap, and that
 * call throws when the fragment has no view.
 */
package com.xw.scan.lightspeed.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ext.showSoftInput

//点击搜索图标
internal class SearchClickListener( private val outer: LightMineDocumentFragment): View.OnClickListener {
    override fun onClick(p0: View?) {
        loadInter(outer.requireActivity()){
            // The search text is cleared, the top bar is swapped for the search bar, and the
            // keyboard opens on the search field.
            outer.requireView().findViewById<EditText>(R.id.et_search_content).setText("")
            outer.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility=View.GONE
            outer.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility=View.VISIBLE
            showSoftInput(outer.requireView().findViewById(R.id.et_search_content))
        }
    }

}
