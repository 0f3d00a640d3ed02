/*
 * Click handler for the photo preview screen: inside the block passed to loadInter, it copies the
 * current photo's qrtext to the clipboard as plain text and shows a toast.
 */
package com.xw.scan.lightspeed.ui.camera

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.util.LightRxUtils

class PhotoPreviewCopyListener(private val activity: LightPhotoPreviewActivity) :
    LightRxUtils.OnEvent {
    override fun onEventClick() {
        loadInter(activity, {
            // Nothing is copied and no toast appears when photos or its qrtext is null.
            activity.photos?.apply {
                qrtext?.apply {
                    val clipboard =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip =
                        ClipData.newPlainText("Label", qrtext)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(activity.application, "复制成功", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
