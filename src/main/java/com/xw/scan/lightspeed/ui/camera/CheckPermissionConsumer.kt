package com.xw.scan.lightspeed.ui.camera

import android.content.Intent

import com.xw.scan.lightspeed.ext.loadInter

import reactive.core.functions.ResultConsumer
import permissions.request.result.PermissionResult

class CheckPermissionConsumer<T>(val activity: LightCameraNewActivity) : ResultConsumer<PermissionResult> {

    override fun accept(result: PermissionResult) {
        if (result.isGranted) {
            loadInter(activity) {
                // Uses request code 700, the same code AlbumEventListener uses. This launch sends
                // no cardType extra.
                activity. startActivityForResult(
                    Intent(activity, LightPhotoAlbumActivity::class.java).putExtra(
                        "isagin",
                        activity.isagin,
                    )
                        .putExtra(
                            "isSelectorqNumber",
                            activity.isSelectorqNumber
                        )
                        .putExtra("contentType", activity.contentType),
                    700
                )
            }
        } else {
            // A denial shows the same warning dialog whether or not a rationale is due.
            if (result.shouldShowRationale) {
                activity.showWaringDialog()
            } else {
                activity.showWaringDialog()
            }
        }


    }


}
