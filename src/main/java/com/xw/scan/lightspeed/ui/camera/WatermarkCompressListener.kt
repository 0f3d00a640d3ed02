/*
 * Compression callback for one page of a watermark run. On success the compressed file is decoded,
 * made upright from its orientation tag and marked with the run's text by addMarket at the page's
 * index. For two-sided card types the page also goes into its preview, and copyPhotos is rebuilt
 * from marketPhotos. On success or failure the run's shared index is bumped and
 * WatermarkProgressRunnable is posted to the UI thread, which closes the run once every page is
 * counted.
 */
package com.xw.scan.lightspeed.ui.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.ext.readPictureDegree
import com.xw.scan.lightspeed.ext.rotateBitmap

import top.zibin.luban.OnCompressListener

import java.io.File

/**
 * One listener per compressed source page; i is that page's position in source.paths.
 */
class WatermarkCompressListener(
    val outer: WatermarkRun,
    val i: Int
) :  OnCompressListener  {
    /**
     * Nothing happens at start; progress only moves when a page ends.
     */
    override fun onStart() {
    }


    override fun onSuccess(file: File) {
        val options = BitmapFactory.Options()
        val degree = file.absolutePath.readPictureDegree()
        // If decoding fails, bm stays null and this page adds no mark, but it still counts below.
        var bm: Bitmap? = BitmapFactory.decodeFile(file.absolutePath, options)
        if (degree != 0) bm = bm?.rotateBitmap(degree)
        if (bm != null) {
            // addMarket gets i, the page's fixed position, not the shared counter.
            outer.activity.addMarket(bm, outer.content, i)
            // For two-sided card types, each side goes into its own preview: page 0 into iv_one,
            // every later page into iv_two.
            if (outer.activity.contentType == 1 &&( outer.activity.cardType!!.contains("身份证") || outer.activity.cardType!!.contains("户口本(双拼)") ||outer.activity.cardType!!.contains("卡证(双拼)")
                        ) ) {
                if (i == 0) {
                    Glide.with(outer.activity)
                        .load(outer.activity.marketPhotos!!.paths!![i])
                        .into(outer.activity.findViewById<ImageView>(R.id.iv_one))
                } else {
                    Glide.with(outer.activity)
                        .load(outer.activity.marketPhotos!!.paths!![i])
                        .into(outer.activity.findViewById<ImageView>(R.id.iv_two))
                }
                // A new list is filled so copyPhotos holds its own list object, separate from
                // marketPhotos.paths.
                val list: MutableList<String> = mutableListOf()
                list.addAll(outer.activity.marketPhotos!!.paths!!)
                outer.activity.copyPhotos = Photo(
                    list,
                    outer.activity
                        .marketPhotos!!.type, outer.activity.marketPhotos!!.title,
                    outer.activity.cardType?:"",0
                ,outer.activity.marketPhotos!!.creatTime)
                // copyPhotos reaches the adapter only once the last source page has been
                // processed.
                if (outer.index == outer.source.paths!!.size - 1) {
                    outer.activity.runOnUiThread(
                        WatermarkShowCopyRunnable(this)
                    )


                }
            }
        }

        // index counts processed pages. It is bumped before posting, so WatermarkProgressRunnable reads the
        // advanced count.
        outer.index++
        outer.activity.runOnUiThread(
            WatermarkProgressRunnable(this)
        )

    }



    /**
     * A failed page keeps its plain path but still counts, so the last page always closes the dialog.
     */
    override fun onError(e: Throwable) {
        outer.index++
        outer.activity.runOnUiThread(WatermarkProgressRunnable(this))
    }


}
