/*
 * Crop confirm action, run through loadInter. The rectangle set on overlay_view is cut from
 * crop_view and written to a new PNG. That path then replaces the current page in marketPhotos and
 * photos, and the adapter redraws it. The pager's currentItem is the one index for both lists and
 * the refresh, so each list must hold at least currentItem + 1 paths or set throws.
 */
package com.xw.scan.lightspeed.ui.camera

import android.graphics.Bitmap
import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ext.saveBitmap
import com.xw.scan.lightspeed.ui.lightscan.LightFileUtilSup
import com.xw.scan.lightspeed.util.LightRxUtils

class PhotoPreviewCropDoneListener(private val activity: LightPhotoPreviewActivity) :
    LightRxUtils.OnEvent {
    override fun onEventClick() {
        loadInter(activity, {
            // frameRect is read at click time, so it is the rectangle the user last left on the
            // overlay.
            val rect = activity.findViewById<FrameOverlayView>(R.id.overlay_view).frameRect
            val bitmap: Bitmap = activity.findViewById<CropView>(R.id.crop_view).crop(rect)
            if (null != bitmap) {
                // Naming by current milliseconds gives each crop its own file, e.g.
                // 1700000000000.png.
                val saveFile = LightFileUtilSup.getSaveFile(
                    activity,
                    System.currentTimeMillis().toString() + ".png"
                )
                // When the save returns false nothing below runs: both lists keep the old path and
                // the bitmap is not recycled.
                if (saveBitmap(bitmap!!, saveFile)) {
                    // Recycled only after a successful save, so the bitmap must not be drawn or
                    // reused after this.
                    bitmap.recycle()
                    // The saved path replaces the entry at the pager's current page in both lists.
                    // marketPhotos is skipped when null, but photos and its paths must be
                    // non-null.
                    activity.marketPhotos?.apply {
                        // set keeps the page count and order the same; only this one entry
                        // changes.
                        paths!!.set(
                            activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem,
                            saveFile.absolutePath
                        )
                    }

                    activity.photos!!.apply {
                        paths!!.set(
                            activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem,
                            saveFile.absolutePath
                        )
                    }
                    // Only the current page is rebound, so it reloads from the new file.
                    activity.mAdapter!!.apply {
                        notifyItemChanged(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                    }
                }
                // Crop mode ends even when saving failed.
                activity.showCorp(false)
            }
        })
    }
}
