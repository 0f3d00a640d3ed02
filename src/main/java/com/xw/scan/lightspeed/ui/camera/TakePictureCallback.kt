/*
 * Handles the result of a CameraX photo save. On success it records the saved path in the
 * activity's photos list, then either opens preview or switches the screen to multi-shot mode,
 * adjusting views by contentType and cardType. Failures are only logged.
 */
package com.xw.scan.lightspeed.ui.camera

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.xw.scan.lightspeed.R
import java.io.File

/**
 * file should be the output target of this capture, because its absolute path is what gets added
 * to photos.
 */
class TakePictureCallback(private val activity: LightCameraNewActivity, private val file: File): ImageCapture.OnImageSavedCallback {
    /**
     * Failure leaves photos and all views unchanged.
     */
    override fun onError(exc: ImageCaptureException) {
        Log.e("ComicCameraActivity", "Photo capture failed: ${exc.message}")
        exc.printStackTrace()
    }

    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        // The save callback runs on the executor given to takePicture, so list and view changes
        // are posted to the main thread.
        activity.runOnUiThread {
            activity.photos.add(file.absolutePath)
            // Preview once the required count is reached or in single-shot mode; otherwise keep shooting
            if ((activity.photos != null
                && activity.photos.size == activity.numberTip)
                || activity.findViewById<TextView>(R.id.rb_take_single).isSelected) {
                // Example: with numberTip 3, the third save makes size 3 and preview opens; in
                // single mode the first save does.
                activity.toPreview()
                if (activity.contentType == 1) {
                    activity.findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                }
            } else {
                activity.findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.rb_take_single).visibility = View.GONE
                activity.findViewById<RadioButton>(R.id.rb_take_more).visibility = View.GONE
                activity.findViewById<FrameLayout>(R.id.fy_more).visibility = View.VISIBLE
                // tv_number is reset to 0/2 and hidden; the one-photo branches below may show it
                // again.
                if (activity.contentType == 1){
                    (activity).findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                    (activity).findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                    (activity).findViewById<TextView>(R.id.tv_number).text = "0/2"
                    (activity).findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                    // Two-sided labels preview at size 2 even when numberTip is larger and the
                    // outer check failed.
                    if (((activity).cardType.orEmpty().contains("身份证") ||
                                (activity).cardType.orEmpty().contains("户口本(双拼)") ||
                                (activity).cardType.orEmpty().contains("卡证(双拼)"))
                        && (activity).photos.size == 2) {
                        activity.toPreview()
                    } else if ((activity).cardType.orEmpty().contains("身份证") && (activity).photos.size == 1) {
                        activity.findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_card_id_font)
                    } else if ((activity).cardType.orEmpty().contains("户口本(双拼)") && (activity).photos.size == 1) {
                        activity.findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.ic_hukou_four)
                    } else if ((activity).cardType.orEmpty().contains("卡证(双拼)") && (activity).photos.size == 1) {
                        activity.findViewById<TextView>(R.id.tv_number).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.tv_number).text = "1/2"
                    }

                }
                // Runs after every branch above, including the two-sided toPreview call.
                activity.showMorePhoto()
            }
        }
    }

}
