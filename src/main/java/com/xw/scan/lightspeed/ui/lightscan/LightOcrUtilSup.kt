/*
 * Posts the stored key pair as a form on an OkHttp background thread, reads "access_token" from
 * the JSON answer with Gson, and routes every outcome, exceptions included, through the local done
 * function. done saves a good token before it posts to the main thread, so a listener that reads
 * "ocr_token" there already sees it. A failure leaves any earlier stored token untouched.
 */
package com.xw.scan.lightspeed.ui.lightscan

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import com.xw.scan.lightspeed.apiFast.getHost
import com.xw.scan.lightspeed.util.LightMmkvUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * OCR set-up: gets a Baidu-style access token (oauth/2.0/token, client_credentials) with the stored
 * AK/SK ("baidu_ak"/"baidu_sk") and keeps it under "ocr_token", which GSAppConfig.hasGotToken()
 * reads. The listeners hear on the main thread: true and the token, or false and null.
 */
object LightOcrUtilSup {
    /**
     * One client serves every call, so its connection pool and threads are reused.
     */
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    /**
     * The short form passes no token listener, so only success or failure is reported.
     */
    fun initOcr(context: Context, listener: InitListener) = initOcr(context, listener, null)

    fun initOcr(context: Context, listener: InitListener?, tokenListener: TokenListener?) {
        // Every outcome ends here: a request failure, a bad or tokenless answer, or an exception
        // while the request is built.
        fun done(token: String?) {
            if (token != null) LightMmkvUtil.set("ocr_token", token)
            main.post {
                listener?.onResult(token != null)
                tokenListener?.onResult(token)
            }
        }
        try {
            val body = FormBody.Builder().add("grant_type", "client_credentials")
                .add("client_id", LightMmkvUtil.getString("baidu_ak").orEmpty())
                .add("client_secret", LightMmkvUtil.getString("baidu_sk").orEmpty()).build()
            // enqueue returns at once and the callbacks run later on an OkHttp thread, which is
            // why done posts to the main looper.
            client.newCall(Request.Builder().url(getHost(0) + "oauth/2.0/token").post(body).build())
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) = done(null)
                    // A missing body makes !! throw and a non-JSON answer makes the parser throw,
                    // and both are caught and count as no token. A JSON object without
                    // access_token also yields null through the ?. call.
                    override fun onResponse(call: Call, response: Response) = done(try {
                        JsonParser.parseString(response.use { it.body!!.string() }).asJsonObject
                            .get("access_token")?.asString
                    } catch (e: Exception) {
                        null
                    })
                })
        } catch (e: Exception) {
            // Reached when building the form or the request throws, for example on a malformed
            // URL, and the listeners still hear false on the main thread.
            done(null)
        }
    }

    interface InitListener {
        /**
         * From done the value is never null, though the type allows it.
         */
        fun onResult(b: Boolean?)
    }

    interface TokenListener {
        fun onResult(token: String?)
    }
}
