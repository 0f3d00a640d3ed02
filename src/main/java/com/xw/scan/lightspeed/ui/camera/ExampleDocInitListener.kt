package com.xw.scan.lightspeed.ui.camera

import com.xw.scan.lightspeed.ui.lightscan.LightOcrUtilSup
import com.xw.scan.lightspeed.ui.lightscan.LightRecognizeService
import kotlin.jvm.internal.Ref

class ExampleDocInitListener(val activity: LightPhotoPreviewActivity, val index: Ref.IntRef): LightOcrUtilSup.InitListener {
    override fun onResult(b: Boolean?) {
        // Emptied before the check, so a failed init still leaves an empty list.
        activity.identifyText.clear()
        if (b!!) {
            // One request per path; every result listener shares this single index counter.
            for (i in 0..activity.photos!!.paths!!.size - 1) {
                LightRecognizeService.recExampleDoc(activity, activity.photos!!.paths!![i],
                    ExampleDocResultListener(this)
                )
            }
        }
    }
}
