/*
 * Handles the action codes sent by the text recognition dialog on the photo preview screen. Code 0
 * asks the activity to show its back tip, codes 3 and 7 to 10 move the image pager one page back
 * or forward, and code 1 saves. In edit mode, saving hands the photos straight back to the caller.
 * Otherwise it builds a FileDaoBean and inserts it through the activity's view model. It then
 * registers an IdentifyTextSureObserver on the view model status, which completes the save when
 * the insert reports back and reads currentType to choose the result.
 */
package com.xw.scan.lightspeed.ui.camera

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dialog.GSIdentifyTextDialog
import com.xw.scan.lightspeed.dialog.GSProgressDialog
import com.xw.scan.lightspeed.util.LightMmkvUtil

/**
 * 识别文字弹窗的操作回调
 */
class IdentifyTextDialogListener(val activity: LightPhotoPreviewActivity,val currentType:Int)
    : GSIdentifyTextDialog.OnSelectActionListener {
    /**
     * @param type 0 返回提示 1 保存文件 3 上一页 7、8、9、10 下一页
     */
    override fun sure(type: Int) {
        when (type) {
            0 -> {
                activity.showBackTip()
            }
            1 -> { //保存文件
                // Saving does nothing when the activity holds no photos.
                activity!!.photos?.let {
                    // The progress dialog is created lazily and stored on the activity, so the
                    // observers can dismiss it later.
                    if (activity!!.dialogGX==null){
                        activity!!.dialogGX = GSProgressDialog(activity)
                    }
                    activity!!.dialogGX!!.showDialog(activity!!.supportFragmentManager)
                    // Edit mode skips the database: it sets the isrefresh flag, returns
                    // marketPhotos when present or else photos under result code 1009, and
                    // finishes.
                    if (activity!!.isEdit) { //编辑模式下直接返回结果
                        activity!!.dialogGX?.dismiss()
                        //标记需要刷新
                        LightMmkvUtil.set("isrefresh", true)
                        val intent = Intent()
                        if (activity.marketPhotos != null) {
                            intent.putExtra("photos", activity.marketPhotos)
                        } else {
                            intent.putExtra("photos", activity.photos)
                        }
                        activity?.setResult(1009, intent)
                        activity?.finish()
                    } else {
                        activity.updateProgress(0)
                        val beanL = FileDaoBean()
                        val dtime = System.currentTimeMillis()
                        beanL.folder = false
                        beanL.title = activity!!.photos!!.title
                        beanL.creatTime = dtime
                        beanL.level = 0
                        beanL.type = activity!!.contentType
                        beanL.cardType = activity!!.cardType ?: ""
                        val pathList = arrayListOf<String>()
                        // Copies every path in order while advancing progress from 1 up to the
                        // path count; three paths report 1, 2 and then 3.
                        for (i in 0 until activity.photos!!.paths!!.size) {
                            pathList.add(activity.photos!!.paths!![i])
                            activity.updateProgress(i + 1)
                        }
                        // The paths are stored as one JSON array string, such as
                        // ["a.jpg","b.jpg"].
                        beanL.images = Gson().toJson(pathList)
                        // IdentifyTextSureObserver acts only when status holds save_insert, the
                        // same tag passed here.
                        activity!!.mViewModel.insertFile(beanL, "save_insert")
                        activity!!.mViewModel.status.observe(activity!!, IdentifyTextSureObserver(this));
                    }
                }
            }
            // Codes 7 to 10 all advance the pager by one page.
            7 -> {
                activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                    activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem.plus(
                        1
                    )
            }
            8 -> {
                activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                    activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem.plus(
                        1
                    )
            }
            9 -> {
                activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                    activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem.plus(
                        1
                    )
            }
            10 -> {
                activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                    activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem.plus(
                        1
                    )
            }
            // Goes back one page.
            3 -> {
                activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                    activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem.minus(
                        1
                    )
            }
        }
    }
}
