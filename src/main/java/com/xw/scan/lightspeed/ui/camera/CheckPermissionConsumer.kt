/*
 * Handles an RxPermissions result for the camera activity: a granted permission opens the album,
 * and a refusal shows the warning dialog.
 */
package com.xw.scan.lightspeed.ui.camera

import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer

class CheckPermissionConsumer(val activity: LightCameraNewActivity) : Consumer<Permission> {

    override fun accept(result: Permission) {
        if (result.granted) {
            // AlbumEventListener opens the album (request 700) with every extra, cardType included.
            AlbumEventListener(activity).onEventClick()
        } else {
            // Both branches show the same dialog, so a permanent refusal and one that may still be
            // asked again are treated alike.
            if (result.shouldShowRequestPermissionRationale) {
                activity.showWaringDialog()
            } else {
                activity.showWaringDialog()
            }
        }


    }


}
