package com.xw.scan.lightspeed.ui.camera

import com.xw.scan.lightspeed.ui.lightscan.LightOcrUtilSup
import com.xw.scan.lightspeed.ui.lightscan.LightRecognizeService
import kotlin.jvm.internal.Ref

class ExampleDocInitListener(val outer:OcrPhotoTask,val index: Ref.IntRef): LightOcrUtilSup.InitListener {
    override fun onResult(b: Boolean?) {
        // Replaced before the check, so a failed init still leaves an empty list.
        outer.outer.outer.identifyText = ArrayList()
        if (b!!) {
            // One request per path; every result listener shares this single index counter.
            for (i in 0..outer.outer.outer.photos!!.paths!!.size - 1) {
                LightRecognizeService.recExampleDoc(outer.outer.outer, outer.outer.outer.photos!!.paths!![i],
                    ExampleDocResultListener(this)
                )
            }
        }
    }
}
