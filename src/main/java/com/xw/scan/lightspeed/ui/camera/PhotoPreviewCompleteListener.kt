/*
 * Confirm action of the photo preview, run only through loadInter. Content types 0 and 1 hand the
 * page list back to the calling screen and close the preview, with the result code chosen by
 * isEdit. Types 2 and 4 instead show the activity's shared dialogGX, reset progress to 0 and start
 * OCR init with a listener that holds a fresh IntRef counter. What happens after init is left to
 * that listener.
 */
package com.xw.scan.lightspeed.ui.camera

import android.content.Intent
import com.xw.scan.lightspeed.dialog.GSProgressDialog
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.lightscan.LightOcrUtilSup
import com.xw.scan.lightspeed.util.LightRxUtils
import kotlin.jvm.internal.Ref

/**
 * Handles the confirm click. Every branch runs only inside the block that loadInter invokes; a
 * contentType other than 0, 1, 2 or 4 does nothing.
 */
class PhotoPreviewCompleteListener(private val activity: LightPhotoPreviewActivity) :
    LightRxUtils.OnEvent {
    override fun onEventClick() {
        activity.loadInter {
            // Branches 0 and 1 build the same result: the photo list, then finish.
            when (activity.contentType) {
                0 -> {
                    // The intent holds only the "photos" extra, so the caller tells an edit from a
                    // new capture by the result code alone.
                    val intent = Intent()
                    // When marketPhotos is set, it is returned in place of photos.
                    if (activity.marketPhotos != null) {
                        intent.putExtra("photos", activity.marketPhotos)
                    } else {
                        intent.putExtra("photos", activity.photos)
                    }
                    // Result code 1009 marks an edit and 999 a new capture.
                    if (activity.isEdit) {
                        activity.setResult(1009, intent);
                    } else {
                        activity.setResult(999, intent);
                    }
                    // setResult runs before finish so that this intent is what the caller
                    // receives.
                    activity.finish()
                }
                1 -> {
                    val intent = Intent()
                    if (activity.marketPhotos != null) {
                        intent.putExtra("photos", activity.marketPhotos)
                    } else {
                        intent.putExtra("photos", activity.photos)
                    }
                    if (activity.isEdit) {
                        activity.setResult(1009, intent);
                    } else {
                        activity.setResult(999, intent);
                    }
                    activity.finish()
                }
                2 -> {
                    // The progress dialog is created once and reused on later clicks.
                    if (activity.dialogGX == null) {
                        activity.dialogGX = GSProgressDialog(activity)
                    }
                    // dialogGX is non-null here because the check just above fills it when it is
                    // missing.
                    activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                    // The IntRef is a counter shared with the callback. It starts at 0 so the
                    // dialog shows empty progress before OCR init begins.
                    val progress = Ref.IntRef()
                    progress.element = 0
                    activity.updateProgress(progress.element)
                    // Each click makes a new IntRef, so a listener from an earlier click never
                    // shares this counter.
                    LightOcrUtilSup.initOcr(activity, GeneralBasicInitListener(activity,progress))
                }

                // Same flow as 2, but with document analysis.
                4 -> {
                    if (activity.dialogGX == null) {
                        activity.dialogGX = GSProgressDialog(activity)
                    }
                    activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                    val progress = Ref.IntRef()
                    progress.element = 0
                    activity.updateProgress(progress.element)
                    // The document listener gets its own fresh counter in the same way.
                    LightOcrUtilSup.initOcr(
                        activity,
                        ExampleDocInitListener(activity,progress)
                    )
                }
            }
        }

    }
}
