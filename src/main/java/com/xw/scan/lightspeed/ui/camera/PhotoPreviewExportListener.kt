/*
 * Click handler for the photo preview screen: inside the block passed to loadInter, it opens a
 * GSTextDCDialog built from the current time and the photo's qrtext. When the dialog calls sure
 * with a path, it shows a toast and passes that file to LightShareFileScan.openPdfByApp.
 */
package com.xw.scan.lightspeed.ui.camera

import android.widget.Toast
import com.xw.scan.lightspeed.dialog.GSTextDCDialog
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.lightscan.LightShareFileScan
import com.xw.scan.lightspeed.util.LightRxUtils
import java.io.File

class PhotoPreviewExportListener(private val activity: LightPhotoPreviewActivity) :
    LightRxUtils.OnEvent {
    override fun onEventClick() {
        loadInter(activity, {
            // No dialog is shown when photos is null; qrtext is passed as it is.
            activity.photos?.apply {
                val dim =
                    GSTextDCDialog(activity, System.currentTimeMillis(), qrtext)
                dim.setOnSelectButtonListener(object : GSTextDCDialog.OnSelectButtonListener {
                    override fun sure(path: String) {
                        // An empty path opens nothing and shows no toast.
                        if (path.isNotEmpty()) {
                            Toast.makeText(activity.application, "导出成功!", Toast.LENGTH_SHORT).show()
                            LightShareFileScan.openPdfByApp(activity, File(path))
                        }
                    }
                })
                dim.show()
            }
        })
    }
}
