/*
 * Handles a business licence recognition response for the preview activity. A response with
 * words_result opens LightPhotoResultActivity carrying that result; any other response shows a tip
 * dialog whose confirm button closes the activity through KnowTipClickListener.
 */
package com.xw.scan.lightspeed.ui.camera

import android.content.Intent
import androidx.lifecycle.Observer
import com.xw.scan.lightspeed.bean.BusinessLicenseResponse
import com.xw.scan.lightspeed.dialog.GSIKnowTipDialog

class BusinessLicenseObserver(val activity: LightPhotoPreviewActivity) :
    Observer<BusinessLicenseResponse> {
    override fun onChanged(it: BusinessLicenseResponse?) {
        if (it?.words_result != null) {
            val intent = Intent(activity, LightPhotoResultActivity::class.java)
                .putExtra("typeResult", 1)
                .putExtra("businessLicenseResult", it?.words_result)
            activity.startActivityForResult(intent, 777)
        } else {
            // The tip dialog is created once and kept on the activity, so later failures reuse it.
            if (activity.DuoDIKnowTipDialogXT == null) {
                activity.DuoDIKnowTipDialogXT = GSIKnowTipDialog(activity)
            }
            activity.DuoDIKnowTipDialogXT!!.setConfirmListen(KnowTipClickListener(this))
            activity.DuoDIKnowTipDialogXT!!.show()
        }
        activity.dialogGX?.dismiss()
    }
}
