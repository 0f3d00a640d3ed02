/*
 * Runs a recognition request from the photo preview screen when invoked as a function, and only
 * for content types 3, 7, 8, 9 and 10. For those types it shows a progress dialog, compresses the
 * first photo with Luban, fetches a token through LightOcrUtilSup, and then sends the Base64 image
 * to the matching view-model call. Each step starts only inside the previous step's callback. All
 * state it uses lives on listener.activity. After a request is sent, this class does not dismiss
 * the dialog.
 */
package com.xw.scan.lightspeed.ui.camera

import android.util.Base64
import com.xw.scan.lightspeed.dialog.GSProgressDialog
import com.xw.scan.lightspeed.ui.lightscan.LightOcrUtilSup
import com.xw.scan.lightspeed.util.LightFileUtils
import com.xw.scan.lightspeed.util.LightToastUtils
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * describe： 压缩首张图片后获取 token，并按识别类型发起识别请求
 */
internal class OcrUploadAction(private val listener: PhotoPreviewRecognizeListener) :
    () -> Unit {
    override fun invoke() {
        val activity = listener.activity
        when(activity.contentType){
            3,7,8,9,10 ->{
                // Creates the dialog only on first use and reuses it on later runs for the same
                // activity.
                if (activity.dialogGX == null) {
                    activity.dialogGX = GSProgressDialog(activity)
                }
                activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                val waterMaskUtil = Luban.with(activity)
                // Only the first entry of the activity's photo paths is compressed and sent.
                waterMaskUtil.load(activity.photos!!.paths!![0])
                // Luban skips compressing files of 100 KB or less.
                waterMaskUtil.ignoreBy(100)
                waterMaskUtil.setCompressListener(object : OnCompressListener {
                        override fun onSuccess(file: File) {
                            LightOcrUtilSup.initOcr(activity, null, object : LightOcrUtilSup.TokenListener {
                                override fun onResult(token: String?) {
                                    try {
                                        // The bytes come from the compressed first photo passed to
                                        // onSuccess. NO_WRAP keeps the Base64 text on one line.
                                        val byte =
                                            Base64.encode(LightFileUtils.readFileByBytes(file.absolutePath), Base64.NO_WRAP)
                                        val s = String(byte)
                                        val params: HashMap<String, String> = HashMap()
                                        params["image"] = s
                                        // With a null or empty token, the dialog closes and the
                                        // no-result toast shows; the next check then skips every
                                        // request.
                                        if (token.isNullOrEmpty()) noResult()
                                        if (!token.isNullOrEmpty()) {
                                            // The type is read again when the token arrives, so a
                                            // value outside these five at that point sends
                                            // nothing.
                                            when(activity.contentType){
                                                3 ->{
                                                    activity.mViewModel.redWine(token,params)
                                                }
                                                7 ->{
                                                    activity.mViewModel.carQuality(token,params)
                                                }
                                                8 ->{
                                                    activity.mViewModel.locationIdenty(token,params)
                                                }
                                                9 ->{
                                                    activity.mViewModel.carIdenty(token,params)
                                                }
                                                10 ->{
                                                    activity.mViewModel.sealIdenty(token,params)
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // A read or encoding failure closes the dialog but shows
                                        // no toast, unlike noResult.
                                        e.printStackTrace()
                                        activity.dialogGX?.dismiss()
                                    }
                                }
                            })
                        }
                        // A compression error makes no request and closes the dialog.
                        override fun onError(e: Throwable) = noResult()

                        override fun onStart() {}
                    })
                // Starts the compression; Luban reports the outcome to the listener above.
                waterMaskUtil.launch()
            }
        }
    }

    /**
     * Shared end for an empty token and a compression error: closes the dialog if one exists and
     * shows a short toast.
     */
    private fun noResult() {
        listener.activity.dialogGX?.dismiss()
        LightToastUtils.showShort("无识别结果")
    }
}
