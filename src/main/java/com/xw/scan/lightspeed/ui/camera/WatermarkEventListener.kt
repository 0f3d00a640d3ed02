/*
 * Turns a watermark button click into a text dialog whose confirmed content either adds a text
 * watermark to the preview activity's photos or removes it. Empty text clears marketPhotos and
 * resets the adapter to the unmarked pages. Non-empty text copies the pages into marketPhotos,
 * shows a progress dialog and hands each page to Luban. WatermarkRun draws the text on each page
 * and closes the dialog when the last one finishes.
 */
package com.xw.scan.lightspeed.ui.camera

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.dialog.GSEditContentDialog
import com.xw.scan.lightspeed.dialog.GSProgressDialog
import com.xw.scan.lightspeed.ext.loadFull
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.util.LightRxUtils
import top.zibin.luban.Luban
import kotlin.concurrent.thread

/**
 * 输入水印 实现
 */
class WatermarkEventListener(private val activity: LightPhotoPreviewActivity) :
    LightRxUtils.OnEvent {
    /**
     * Everything runs inside loadInter's block, so the dialog is built and shown only when
     * loadInter invokes it.
     */
    override fun onEventClick() {
        loadInter(activity) {
            //添加水印
            if (activity.editContentDialog == null) {
                // The dialog is created once and kept on the activity, so later clicks reuse the
                // same instance.
                activity.editContentDialog = GSEditContentDialog(
                    activity,
                    "添加水印",
                    "请输入30字以下水印内容"
                )
            }
            // The confirm listener is set again on every click before the dialog is shown.
            activity.editContentDialog!!.setConfirmListen(object :
                GSEditContentDialog.OnClickListen {
                override fun onClickConfrim(content: String) {
                    loadFull(activity) {
                        // Empty content means removing the watermark, so marketPhotos is dropped
                        // and the original paths are shown again.
                        if (content.isNullOrEmpty()) {
                            activity.marketPhotos = null
                            if (activity.contentType == 1) {
                                // Only contentType 1 with a card type containing one of these
                                // names rebuilds the two-sided card preview from a copy of the
                                // pages.
                                if (activity.cardType!!.contains("身份证") || activity.cardType!!.contains(
                                        "户口本(双拼)"
                                    ) || activity.cardType!!.contains("卡证(双拼)")
                                ) {
                                    // The paths go into a new list, so copyPhotos does not share
                                    // its list object with photos.
                                    val paths = arrayListOf<String>()
                                    paths.addAll(activity.photos?.paths!!)
                                    activity.copyPhotos = Photo(
                                        paths,
                                        activity.photos?.type!!,
                                        activity.photos?.title!!,
                                        activity.cardType ?: "",
                                        0,
                                        activity.photos?.creatTime!!
                                    )
                                    // Index 0 goes to iv_one and every later index goes to iv_two.
                                    // For example, with three pages iv_two is loaded twice, with
                                    // pages 1 and 2.
                                    for (i in activity.copyPhotos?.paths!!.indices) {
                                        if (i == 0) {
                                            Glide.with(activity)
                                                .load(activity.copyPhotos!!.paths!![i])
                                                .into(activity.findViewById<ImageView>(R.id.iv_one))
                                        } else {
                                            Glide.with(activity)
                                                .load(activity.copyPhotos!!.paths!![i])
                                                .into(activity.findViewById<ImageView>(R.id.iv_two))
                                        }
                                    }
                                    activity.mAdapter.setNewInstance(activity.copyPhotos!!.paths)
                                } else {
                                    activity.mAdapter.setNewInstance(activity.photos!!.paths)
                                }
                            } else {
                                activity.mAdapter.setNewInstance(activity.photos!!.paths)
                            }
                        } else {
                            // This is a fresh list as well, so writing marked pages into
                            // marketPhotos leaves photos' list object untouched.
                            val paths = arrayListOf<String>()
                            paths.addAll(activity.photos?.paths!!)
                            activity.marketPhotos =
                                Photo(
                                    paths, activity.photos?.type!!,
                                    activity.photos?.title!!,
                                    activity.cardType ?: "",
                                    0,
                                    activity.photos?.creatTime!!
                                )
                            activity.marketPhotos?.let { photo ->
                                var index = 0
                                // The progress dialog is also created lazily and reused across
                                // confirmations.
                                if (activity.dialogGX == null) {
                                    activity.dialogGX = GSProgressDialog(activity)
                                }
                                activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                                // Progress starts at 0 before any page has been processed.
                                activity.updateProgress(index)
                                // Each page's callback draws the text on it and the last one
                                // closes the dialog and shows the marked pages.
                                val run = WatermarkRun(activity, content, photo)
                                // The loop runs off the main thread and only starts the
                                // compressions. It does not wait for them to finish.
                                thread {
                                    for (i in photo.paths!!.indices) {
                                        // Each page gets its own listener carrying its index i, so
                                        // results can be matched to pages whatever order they
                                        // arrive in. ignoreBy(100) sets Luban's size threshold in
                                        // kilobytes.
                                        Luban.with(activity)
                                            .load(photo.paths!![i])
                                            .ignoreBy(100)
                                            .setCompressListener(WatermarkCompressListener(run, i)).launch()
                                    }
                                }
                            }
                        }
                    }
                }
            })
            // The dialog is shown only after its confirm listener has been set.
            activity.editContentDialog!!.show()
        }
    }
}
