package com.xw.scan.lightspeed.ui.camera

import reactive.core.functions.ResultConsumer
import permissions.request.result.PermissionResult

class CheckPermissionConsumer(val activity: LightCameraNewActivity) : ResultConsumer<PermissionResult> {

    override fun accept(result: PermissionResult) {
        if (result.isGranted) {
            // AlbumEventListener opens the album (request 700) with every extra, cardType included.
            AlbumEventListener(activity).onEventClick()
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
