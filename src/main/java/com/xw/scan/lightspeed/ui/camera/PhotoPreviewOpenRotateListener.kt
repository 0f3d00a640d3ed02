/*
 * Click action run through loadInter. It rebuilds the copyPhotos path list from the current pages
 * and hands that list to the adapter before calling showLeftTwo. No image file is touched.
 */
package com.xw.scan.lightspeed.ui.camera

import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.util.LightRxUtils

/**
 * 用原图路径重置 copyPhotos 并刷新列表
 */
class PhotoPreviewOpenRotateListener(private val activity: LightPhotoPreviewActivity) :
    LightRxUtils.OnEvent {
    override fun onEventClick() {
        loadInter(activity) {
            // marketPhotos, when present, wins over photos as the source of the reset.
            if (activity.marketPhotos != null) {
                // A fresh copy, so later edits to copyPhotos do not alter the source list.
                val strings: ArrayList<String> = ArrayList<String>()
                strings.addAll(activity.marketPhotos!!.paths!!)
                // copyPhotos must already exist, or !! throws; the object is kept and only its
                // list is swapped.
                activity.copyPhotos!!.paths = strings
            } else {
                val strings: ArrayList<String> = ArrayList<String>()
                strings.addAll(activity.photos!!.paths!!)
                activity.copyPhotos!!.paths = strings
            }
            activity.mAdapter.setNewInstance(activity.copyPhotos!!.paths)
            activity.showLeftTwo()
        }
    }
}
