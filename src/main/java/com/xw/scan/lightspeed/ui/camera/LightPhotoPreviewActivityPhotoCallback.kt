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
class LightPhotoPreviewActivityPhotoCallback(
    val outer: LightPhotoPreviewActivityInitView11Confirm1Lambda,
    val i: Int
) :  OnCompressListener  {
    override fun onStart() {
    }


    override fun onSuccess(file: File) {
        val options = BitmapFactory.Options()
        val degree = file.absolutePath.readPictureDegree()
        // If decoding fails, bm stays null and this page adds no mark, no progress and no UI
        // update.
        var bm: Bitmap? = BitmapFactory.decodeFile(file.absolutePath, options)
        if (degree != 0) bm = bm?.rotateBitmap(degree)
        if (bm != null) {
            outer.outer.outer.outer.outer.outer.addMarket(bm, outer.outer.content, i)
            // For two-sided card types, each side goes into its own preview: page 0 into iv_one,
            // every later page into iv_two.
            if (outer.outer.outer.outer.outer.outer.contentType == 1 &&( outer.outer.outer.outer.outer.outer.cardType!!.contains("身份证") || outer.outer.outer.outer.outer.outer.cardType!!.contains("户口本(双拼)") ||outer.outer.outer.outer.outer.outer.cardType!!.contains("卡证(双拼)")
                        ) ) {
                if (i == 0) {
                    Glide.with(outer.outer.outer.outer.outer.outer)
                        .load(outer.outer.outer.outer.outer.outer.marketPhotos!!.paths!![i])
                        .into(outer.outer.outer.outer.outer.outer.findViewById<ImageView>(R.id.iv_one))
                } else {
                    Glide.with(outer.outer.outer.outer.outer.outer)
                        .load(outer.outer.outer.outer.outer.outer.marketPhotos!!.paths!![i])
                        .into(outer.outer.outer.outer.outer.outer.findViewById<ImageView>(R.id.iv_two))
                }
                // A new list is filled so copyPhotos holds its own list object, separate from
                // marketPhotos.paths.
                val list: MutableList<String> = mutableListOf()
                list.addAll(outer.outer.outer.outer.outer.outer.marketPhotos!!.paths!!)
                outer.outer.outer.outer.outer.outer.copyPhotos = Photo(
                    list,
                    outer.outer.outer.outer.outer.outer
                        .marketPhotos!!.type, outer.outer.outer.outer.outer.outer.marketPhotos!!.title,
                    outer.outer.outer.outer.outer.outer.cardType?:"",0
                ,outer.outer.outer.outer.outer.outer.marketPhotos!!.creatTime)
                // copyPhotos reaches the adapter only once the last source page has been
                // processed.
                if (i == outer.source.paths!!.size - 1) {
                    outer.outer.outer.outer.outer.outer.runOnUiThread(
                        LightPhotoPreviewActivityPhotoCallbackRunOnUi1(this)
                    )


                }
            }

            // index counts processed pages. It is bumped before posting, so RunOnUi2 reads the
            // advanced count.
            outer.index++
            outer.outer.outer.outer.outer.outer.runOnUiThread(
                LightPhotoPreviewActivityPhotoCallbackRunOnUi2(this)
            )
        }

    }



    /**
     * Errors are ignored, so a failed page never advances progress.
     */
    override fun onError(e: Throwable) {
    }


}
