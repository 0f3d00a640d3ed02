/*
 * Builds Retrofit service proxies over a freshly configured OkHttpClient. getService reads the
 * client property, whose getter sets up three interceptors in order (common headers, basic
 * logging, body rewrap) and 5-second connect and read timeouts. It then passes the builder to the
 * subclass's handleBuilder before building. The header map comes from commonHeadParams at that
 * moment, so its reqtime is taken when the client is built.
 */
package com.xw.scan.lightspeed.apiFast

import android.annotation.SuppressLint

import com.xw.scan.lightspeed.util.LightAppUtils
import com.xw.scan.lightspeed.util.LightDeviceUtils
import com.xw.scan.lightspeed.util.LightMmkvUtil

import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

import retrofit2.converter.gson.GsonConverterFactory

/**
 *    desc   : 网络请求类基类
 */
abstract class GSBaseRetrofitClient {
    /**
     * 获取 interceptor 实例
     */
    @SuppressLint("BinaryOperationInTimber")
    val mLoggingInterceptor: Interceptor = Interceptor { chain ->
        val request = chain.request()
        val response = chain.proceed(request)

        // 读出响应体内容后重新包装成新的响应体
        var mediaType = response.body?.contentType()
        // Reading the body into a string consumes the original stream, so a new body with the same
        // media type is attached before returning; a null body stays null.
        var content = response.body?.string()
        val newBody = content?.toResponseBody(mediaType)

        response.newBuilder().body(newBody).build()
    }

    /**
     * Called last in the client getter, so a subclass can add to or override the interceptors and
     * timeouts set before it.
     */
    abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /**
     * 获取 client 对象
     */
    private val client: OkHttpClient
        get() {
            // A new client is built on every read of this property.
            val builder = OkHttpClient.Builder()

            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

            builder.addInterceptor(GSHttpCommonInterceptor(commonHeadParams))
            builder.addInterceptor(loggingInterceptor)
            builder.addInterceptor(mLoggingInterceptor)

            builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)

            handleBuilder(builder)

            return builder.build()
        }

    /**
     * 公共请求头参数
     */
    open val commonHeadParams: Map<String, Any>
        get() {
            val headers = HashMap<String, Any>()
            val brand = LightDeviceUtils.getManufacturer().lowercase(Locale.getDefault())//品牌
            val reqtime = System.currentTimeMillis()
            // Dots are removed and the rest is parsed, so "1.2.3" becomes 123; a name with any other
            // non-digit gives 0.
            val appversion = LightAppUtils.getAppVersionName().replace(".", "").toIntOrNull() ?: 0
            headers.put("brand", brand)
            headers.put("reqtime", reqtime)
            headers.put("reqAppSource", "gssmw")
            headers.put("appver", appversion)
            headers.put("reqimei", "")
            val dst_chl = LightMmkvUtil.getString("dst_chl")
            // A missing or empty stored channel is sent as an empty string.
            if (dst_chl.isNullOrEmpty()) {
                headers.put("channel", "")
            } else {
                headers.put("channel", dst_chl)
            }
            return headers
        }

    /**
     * The base URL comes from getHost for the given hostType, and bodies are converted with Gson.
     */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val retrofit = Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getHost(hostType))
            .build()
        return retrofit.create(serviceClass)
    }

    companion object {
        /**
         * 超时数值
         */
        const val TIME_OUT = 5
    }

}
