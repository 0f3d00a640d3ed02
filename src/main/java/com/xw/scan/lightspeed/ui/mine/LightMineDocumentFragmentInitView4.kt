package com.xw.scan.lightspeed.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ext.showSoftInput

//点击搜索图标
internal class LightMineDocumentFragmentInitView4( private val outer: LightMineDocumentFragment): View.OnClickListener {
    override fun onClick(p0: View?) {
        loadInter(outer.requireActivity()){
            // The keyboard is shown first. Then the search text is cleared and the top bar is
            // swapped for the search bar.
            showSoftInput(outer.requireView().findViewById(R.id.iv_search))
            outer.requireView().findViewById<EditText>(R.id.et_search_content).setText("")
            outer.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility=View.GONE
            outer.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility=View.VISIBLE
        }
    }

}
