package com.xw.scan.lightspeed.ui.lightscan

import android.content.Context
import android.util.Base64
import com.xw.scan.lightspeed.apiFast.getHost
import com.xw.scan.lightspeed.util.LightFileUtils
import com.xw.scan.lightspeed.util.LightMmkvUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Sends one page picture (Base64 form field "image", the stored token as access_token) to an OCR
 * endpoint and hands the answer's JSON to the listener, "" when the request failed.
 */
object LightRecognizeService {
    private val client = OkHttpClient()

    fun recGeneralBasic(context: Context, filePath: String, listener: ServiceListener) =
        post("rest/2.0/ocr/v1/general_basic", filePath, listener)

    fun recExampleDoc(context: Context, filePath: String, listener: ServiceListener) =
        post("rest/2.0/ocr/v1/doc_analysis", filePath, listener)

    private fun post(path: String, filePath: String, listener: ServiceListener) {
        try {
            val image = Base64.encodeToString(LightFileUtils.readFileByBytes(filePath), Base64.NO_WRAP)
            val url = getHost(0) + path + "?access_token=" + LightMmkvUtil.getString("ocr_token").orEmpty()
            val request = Request.Builder().url(url).post(FormBody.Builder().add("image", image).build()).build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = listener.onResult("")
                override fun onResponse(call: Call, response: Response) =
                    listener.onResult(response.use { it.body?.string().orEmpty() })
            })
        } catch (e: Exception) {
            listener.onResult("")
        }
    }

    interface ServiceListener {
        fun onResult(s: String)
    }
}
