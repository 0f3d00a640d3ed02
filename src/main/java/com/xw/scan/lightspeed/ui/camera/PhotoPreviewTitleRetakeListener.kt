/*
 * Title-bar retake click, with the same confirm flow as PhotoPreviewRetakePrompt written inline.
 * Gated by loadInter, it builds or reuses the shared commonTipDialog, swaps in its confirm handler
 * and shows it. Confirming records aginIndex and opens LightCameraNewActivity for a result under
 * request code 600.
 */
package com.xw.scan.lightspeed.ui.camera

import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dialog.GSCommonTipDialog
import com.xw.scan.lightspeed.ext.loadInter

/**
 * 重新拍摄
 */
class PhotoPreviewTitleRetakeListener(private val activity: LightPhotoPreviewActivity) :
        View.OnClickListener {
    /**
     * Asks before reshooting, because a reshoot replaces the current image.
     */
    override fun onClick(v: View?) {
        activity.loadInter {
            // One dialog per activity, shared with the other retake action, so the constructor
            // text only counts the first time.
            if (activity.commonTipDialog == null) {
                activity.commonTipDialog = GSCommonTipDialog(activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
            }
            // Replaced on each click, so confirm does whatever the retake action that last opened
            // the dialog set.
            activity.commonTipDialog!!.setConfirmListen(object : GSCommonTipDialog.OnClickListen {
                override fun onClickConfrim() {
                        // aginIndex records the visible page. It is left unchanged when photos is
                        // null.
                        if (activity.photos != null) {
                            val vp = activity.findViewById<ViewPager2>(R.id.imgs_viewpager)
                            activity.aginIndex = vp.getCurrentItem()
                        }
                        // contentType and cardType are read when confirm is pressed, not when the
                        // dialog was built.
                        val intent = Intent(activity, LightCameraNewActivity::class.java)
                        // isagin and isSelectorqNumber set to 1 mark this camera launch as a
                        // retake with the same content and card type.
                        intent.putExtra("contentType", activity.contentType).putExtra(
                                "isagin",
                                1
                            ).putExtra("isSelectorqNumber", 1).putExtra("cardType", activity.cardType)
                        activity.startActivityForResult(intent, 600)
                }
            })
            // Title and message are set again after show(), so a reused dialog still shows this
            // text.
            activity.commonTipDialog!!.show()
            activity.commonTipDialog!!.setTitle("重拍替换")
            activity.commonTipDialog!!.setType("重拍替换将删除当前图片，确定重拍吗？")
        }

    }
}
