/*
 * Creates the GSApiService for the given hostType once, on first access, over a client that also
 * uses CookieClass's cookie jar.
 */
package com.xw.scan.lightspeed.apiFast

import com.xw.scan.lightspeed.ext.CookieClass

import okhttp3.OkHttpClient

class GSRetrofitClient(hostType:Int):GSBaseRetrofitClient(){
    val service: GSApiService by lazy {
        getService(GSApiService::class.java,hostType)
    }
    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieClass.cookieJar)
    }
}
