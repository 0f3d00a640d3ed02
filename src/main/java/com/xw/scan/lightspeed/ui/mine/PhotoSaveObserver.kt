/*
 * Receives a Long id for a saved FileDaoBean, stores it on the bean as an Int, inserts the bean
 * into the fragment's list and refreshes the adapter.
 */
package com.xw.scan.lightspeed.ui.mine

import androidx.lifecycle.Observer
import com.xw.scan.lightspeed.dao.FileDaoBean

class PhotoSaveObserver
     (

    private val outer:LightMineDocumentFragment,
    var photoDaoBean: FileDaoBean
) : Observer<Long> {


    override fun onChanged(aLong: Long) {
        photoDaoBean.id = aLong.toInt()
        // When isInvertSord is true the new item goes first; when false it is appended last.
        if (!outer.isInvertSord) {
            outer.datas.add(photoDaoBean)
        }else{
            outer.datas.add(0,photoDaoBean)
        }
        outer.getDatas()
        outer.mAdapter.notifyDataSetChanged()
    }


}
