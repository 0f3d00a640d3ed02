/*
 * Handles the sort event from LightRxUtils by showing one shared sort dialog on the fragment and
 * turning the chosen radio button into the fragment's sortType and isInvertSord before calling
 * sortData(). The dialog is built lazily, its save listener is replaced on each opening, and the
 * fragment's isRefresh flag is passed to the dialog once and then cleared.
 */
package com.xw.scan.lightspeed.ui.mine

import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dialog.GSSortDialog
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.util.LightRxUtils

class EventClickListener(val fragment:LightMineDocumentFragment):LightRxUtils.OnEvent{
    override fun onEventClick() {
        loadInter(fragment.requireActivity()){
            // The dialog is cached on the fragment, so later events reuse one instance instead of
            // building a new one.
            if (fragment.sortDialog==null){
                fragment.sortDialog = GSSortDialog(fragment.requireActivity())
            }
            fragment.sortDialog!!.setOnSelectSaveListener(object : GSSortDialog.OnSelectSaveListener {
                override fun save(checkedId: Int) {
                // Each option sets a sortType from 0 to 5 plus a direction flag; for example,
                // rb_date_old gives sortType 1 with isInvertSord false. An unmatched id changes
                // nothing and skips sortData().
                when(checkedId){
                    R.id.rb_date_new -> {
                        fragment. sortType = 0
                        fragment. isInvertSord = true
                        fragment. sortData()
                    }

                    R.id.rb_date_old -> {
                        fragment. sortType = 1
                        fragment. isInvertSord = false
                        fragment. sortData()
                    }

                    R.id.rb_name_zd -> {
                        fragment. sortType = 2
                        fragment. isInvertSord = true
                        fragment. sortData()
                    }

                    R.id.rb_name_az -> {
                        fragment. sortType = 3
                        fragment. isInvertSord = false
                        fragment. sortData()
                    }

                    R.id.rb_size_big -> {
                        fragment. sortType = 4
                        fragment. isInvertSord = false
                        fragment. sortData()
                    }

                    R.id.rb_size_small -> {
                        fragment. sortType = 5
                        fragment. isInvertSord = true
                        fragment. sortData()
                    }
                }
                }
            })
            // showNow attaches the dialog immediately, so setDefalut runs on a shown dialog.
            // isRefresh is then reset, so only the first opening after it was set passes true.
            fragment.sortDialog!!.showNow(fragment.childFragmentManager, "sortDialog")
            fragment.sortDialog!!.setDefalut(fragment.isRefresh)
            fragment. isRefresh = false
        }
    }
}
