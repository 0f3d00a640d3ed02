/*
 * Rotate-left action run inside loadInter. It takes the file of the pager's current page from
 * marketPhotos when that is set, else from photos. A turned copy is written to a new PNG and that
 * one list entry is pointed at it. The original file stays on disk, and the list not chosen keeps
 * its old path.
 */
package com.xw.scan.lightspeed.ui.camera

import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ext.readPictureDegree
import com.xw.scan.lightspeed.ext.rotateBitmap
import com.xw.scan.lightspeed.ext.rotaingImageView
import com.xw.scan.lightspeed.ext.saveBitmap
import com.xw.scan.lightspeed.ui.lightscan.LightFileUtilSup
import com.xw.scan.lightspeed.util.LightRxUtils

/**
 * 将当前图片旋转-90度后另存，并刷新列表
 */
class PhotoPreviewRotateLeftListener(private val activity: LightPhotoPreviewActivity) :
    LightRxUtils.OnEvent {
    /**
     * Runs inside loadInter. The current page's file is decoded, made upright from its EXIF
     * degree, turned -90 and saved as a new PNG.
     */
    override fun onEventClick() {
        loadInter(activity) {
            // The pages the pager shows: the watermarked copy when there is one.
            val photos = activity.marketPhotos ?: activity.photos
            if (photos != null) {
                // Only an empty list is caught here; currentItem must still be below the size or
                // the lookup throws.
                if (photos.paths!!.size > 0) {
                    val BFOption = BitmapFactory.Options()
                    var bitmap =
                        BitmapFactory.decodeFile(
                            photos.paths!![activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem],
                            BFOption
                        )
                    val degree =
                        readPictureDegree(photos.paths!![activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem])
                    // A file tagged with, say, 90 is turned twice: 90 by rotateBitmap here, then
                    // -90 by rotaingImageView below.
                    if (degree != 0) {
                        bitmap = rotateBitmap(bitmap, degree)
                    }
                    // decodeFile returns null when the file cannot be decoded, and then nothing is
                    // saved.
                    if (bitmap != null) {
                        bitmap = rotaingImageView(-90, bitmap)
                    }
                    bitmap?.let {
                        val imgMe = LightFileUtilSup.getSaveFile(
                            activity,
                            System.currentTimeMillis().toString() + ".png"
                        )
                        // The path and page change only after a successful save. A failed save
                        // leaves the list on the old file.
                        if (saveBitmap(it, imgMe)) {
                            // Recycled right after a successful save; the bitmap is not used
                            // again.
                            it.recycle()
                            // This writes into whichever list was chosen above, so when
                            // marketPhotos is set, photos keeps the old path.
                            photos.paths!![activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] =
                                imgMe.absolutePath
                            // Only the current page is refreshed.
                            activity.mAdapter!!.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                        }
                    }
                }
            }
        }
    }
}
