/*
 * Sends one picture to a signed remote visual endpoint and returns the processed picture through
 * LightHSCallBack. loadHS checks the type and the stored keys, then builds a form body. sign adds
 * the date, body hash and authorization headers. The call is enqueued on a shared OkHttp client,
 * and the response is parsed on OkHttp's thread into one finish or error.
 */
package com.xw.scan.lightspeed.ui.huoshan

import com.google.gson.JsonParser
import com.xw.scan.lightspeed.apiFast.getHost
import com.xw.scan.lightspeed.util.LightMmkvUtil
import java.io.IOException
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Volcengine (火山) visual calls, signed with the AK/SK kept under "huoshan_ak"/"huoshan_sk".
 * Type 1 is JPCartoon: [mode] is its cartoon_type. The callback comes on OkHttp's thread.
 */
class LightHSUtils {

    fun loadHS(type: Int, imageBase64: String, image2: String, mode: String, intArg: Int, strArg: String, callback: LightHSCallBack) {
        val ak = LightMmkvUtil.getString("huoshan_ak")
        val sk = LightMmkvUtil.getString("huoshan_sk")
        // A wrong type or missing keys fail at once on the caller's thread, before any request is
        // built.
        if (type != 1 || ak.isNullOrEmpty() || sk.isNullOrEmpty()) return callback.error()
        val query = "Action=JPCartoon&Version=2020-08-26"
        // Values are URL-encoded, so the Base64 characters + / = travel as %2B %2F %3D and the
        // server gets the exact string.
        val body = "cartoon_type=${enc(mode)}&image_base64=${enc(imageBase64)}"
        // The same query text goes into the URL and the canonical request, so the two always
        // match.
        val url = "${getHost(0)}visual?$query"
        // sign hashes this exact body string, so the body must not change after signing.
        val request = sign(Request.Builder().url(url), url, query, body, ak, sk)
            .post(body.toRequestBody(FORM.toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.error()

            override fun onResponse(call: Call, response: Response) {
                // use closes the response in every case. runCatching turns a missing body,
                // non-JSON text or a missing field into null.
                val image = response.use {
                    runCatching {
                        val json = JsonParser.parseString(it.body!!.string()).asJsonObject
                        // Only code 10000 counts as success; any other code yields null.
                        if (json.get("code").asInt == 10000) json.getAsJsonObject("data").get("image").asString else null
                    }.getOrNull()
                }
                // An empty image string is treated as an error as well.
                if (image.isNullOrEmpty()) callback.error() else callback.finish(image)
            }
        })
    }

    /** Volcengine's HMAC-SHA256 request signature (region cn-north-1, service cv). */
    private fun sign(builder: Request.Builder, url: String, query: String, body: String, ak: String, sk: String): Request.Builder {
        // The timestamp is yyyyMMdd'T'HHmmss'Z' in UTC; its first eight characters are the day
        // used in the scope.
        val format = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val xDate = format.format(Date())
        val host = url.substringAfter("://").substringBefore("/")
        // Lowercase hex SHA-256 of the body, sent as X-Content-Sha256 and repeated in the
        // canonical request.
        val bodyHash = hex(MessageDigest.getInstance("SHA-256").digest(body.toByteArray()))
        // The same header list appears in the canonical request and in the Authorization header.
        val signed = "content-type;host;x-content-sha256;x-date"
        // The canonical request has the method, path and query, one line per signed header, a
        // blank line, then the signed list and the body hash. Header values here must equal what
        // is sent.
        val canonical = "POST\n/visual\n$query\ncontent-type:$FORM\nhost:$host\nx-content-sha256:$bodyHash\nx-date:$xDate\n\n$signed\n$bodyHash"
        val scope = "${xDate.take(8)}/cn-north-1/cv/request"
        val toSign = "HMAC-SHA256\n$xDate\n$scope\n" + hex(MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray()))
        var key = sk.toByteArray()
        // The key is chained: HMAC with the secret key over the day, then over cn-north-1, cv and
        // request in turn, and finally over toSign. That last result is the signature.
        for (part in scope.split("/") + toSign) key = hmac(key, part)
        return builder.header("X-Date", xDate).header("X-Content-Sha256", bodyHash)
            .header("Authorization", "HMAC-SHA256 Credential=$ak/$scope, SignedHeaders=$signed, Signature=${hex(key)}")
    }

    private fun hmac(key: ByteArray, text: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(text.toByteArray())

    /**
     * Each byte gives two lowercase digits; a negative byte such as -1 becomes ff.
     */
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    companion object {
        private const val FORM = "application/x-www-form-urlencoded"
        // One client serves all instances and allows up to 60 seconds between reads while the
        // server works.
        private val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()
    }
}
