package com.xw.scan.lightspeed.ui.mine

import androidx.lifecycle.Observer
import com.xw.scan.lightspeed.dao.FileDaoBean

class PhotoSaveObserver<T>
     (

    private val outer:OnClickConfirm,
    var photoDaoBean: FileDaoBean
) : Observer<Long> {


    /**
     * aLong becomes the id, and toInt drops its upper bits. With isInvertSord set the item goes
     * first, otherwise last.
     */
    override fun onChanged(aLong: Long) {
        photoDaoBean.id = aLong.toInt()
        if (!outer?.outer?.outer?.outer!!.isInvertSord) {
            outer?.outer?.outer?.outer!!.datas.add(photoDaoBean)
        }else{
            outer?.outer?.outer?.outer!!.datas.add(0,photoDaoBean)
        }
        outer?.outer?.outer?.outer!!.getDatas()
        outer?.outer?.outer?.outer!!.mAdapter.notifyDataSetChanged()
    }


}
