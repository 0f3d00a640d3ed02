/*
 * Starts LightPhotoAlbumActivity for a result from the camera activity. It copies the activity's
 * isagin, cardType, contentType and isSelectorqNumber values into the intent extras.
 */
package com.xw.scan.lightspeed.ui.camera

import android.content.Intent

import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.util.LightRxUtils

class AlbumEventListener(val activity: LightCameraNewActivity) : LightRxUtils.OnEvent{
    override fun onEventClick() {
        // The album is launched only from inside the loadInter block.
        loadInter(activity){
            // Request code 700; CheckPermissionConsumer opens the album through this listener too.
            activity.startActivityForResult(Intent(activity, LightPhotoAlbumActivity::class.java).putExtra("isagin",activity.isagin)
                .putExtra("cardType",activity.cardType)
                .putExtra("contentType",activity.contentType)
                .putExtra("isSelectorqNumber",activity.isSelectorqNumber),700)
        }

    }
}
