/*
 * OkHttp interceptor that copies every map entry onto the request as a header, using toString
 * values; header() replaces a same-named header rather than adding one.
 */
package com.xw.scan.lightspeed.apiFast

import okhttp3.Interceptor
import okhttp3.Response

/** Puts the common header parameters on each request. */
class GSHttpCommonInterceptor(private val headParams: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((name, value) in headParams) builder.header(name, value.toString())
        return chain.proceed(builder.build())
    }
}
