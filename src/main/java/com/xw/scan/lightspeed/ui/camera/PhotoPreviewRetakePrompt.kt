/*
 * Confirmation step for retaking the current page. It builds or reuses the activity's
 * commonTipDialog, which PhotoPreviewTitleRetakeListener also uses, then puts its own confirm
 * handler on it and shows it. On confirm it notes the page in aginIndex and opens
 * LightCameraNewActivity for a result under request code 600 with the retake extras.
 */
package com.xw.scan.lightspeed.ui.camera

import android.content.Intent

import androidx.viewpager2.widget.ViewPager2

import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dialog.GSCommonTipDialog

/**
 * Confirm handler for the retake prompt. It asks before the current page is replaced by a new
 * capture.
 */
class PhotoPreviewRetakePrompt(private val outer: PhotoPreviewRetakeListener) :
    Function0<Unit> {
    override fun invoke() {
        // The dialog is built once and reused on later clicks.
        if (outer.outer.commonTipDialog == null) {
            outer.outer.commonTipDialog =
                GSCommonTipDialog(outer.outer, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
        }
        // This is set on every click, so only the newest listener is attached.
        outer.outer.commonTipDialog!!.setConfirmListen(object : GSCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                // The pager page is recorded only when photos is non-null.
                outer.outer.photos?.apply {
                    outer.outer.aginIndex =
                        outer.outer.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
                }
                // The extras are read when confirm is pressed, so they carry the activity's
                // contentType and cardType at that moment, not when the dialog was built.
                val intent = Intent(
                    outer.outer, LightCameraNewActivity::class.java
                ).apply {
                    this.putExtra("contentType",outer.outer.contentType)
                        .putExtra("isagin", 1)
                    this.putExtra("isSelectorqNumber", 1)
                    this.putExtra("cardType",outer.outer.cardType)
                }
                // The new capture's result comes back to the activity under request code 600.
                outer.outer.startActivityForResult(intent, 600)
            }
        })
        outer.outer.commonTipDialog!!.show()
        // Title and message are applied again after show(), which also covers a reused dialog.
        outer.outer.commonTipDialog!!.setTitle("重拍替换")
        outer.outer.commonTipDialog!!.setType("重拍替换将删除当前图片，确定重拍吗？")
    }
}
