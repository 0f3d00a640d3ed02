/*
 * Completes a save started by IdentifyTextDialogListener once the view model status reads
 * save_insert. It dismisses the progress dialog, sets the isrefresh flag and finishes the
 * activity; any other status value is ignored.
 */
package com.xw.scan.lightspeed.ui.camera

import android.content.Intent
import androidx.lifecycle.Observer
import com.xw.scan.lightspeed.util.LightMmkvUtil

/**
 * 保存文件观察者
 */
class IdentifyTextSureObserver(private val listener: IdentifyTextDialogListener) : Observer<String> {
    override fun onChanged(t: String) {
        if (t == "save_insert") {
            listener.activity.dialogGX?.dismiss()
            //标记需要刷新
            LightMmkvUtil.set("isrefresh", true)
            val intent = Intent()
            val it = listener.currentType
            // Type 2 returns result code 999 with no extras, and type 4 adds marketPhotos or else
            // photos. Any other type finishes with no result set.
            when (it) {
                2 -> {
                    listener.activity?.setResult(999, intent)
                }
                4 -> {
                    if (listener.activity.marketPhotos != null) {
                        intent.putExtra("photos", listener.activity.marketPhotos)
                    } else {
                        intent.putExtra("photos", listener.activity.photos)
                    }
                    listener?.activity?.setResult(999, intent)
                }
            }
            listener?.activity?.finish()
        }
    }
}
