package com.xw.scan.lightspeed.apiFast

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

// The builder calls GSBaseRetrofitClient makes, under the names it uses.

/** addInterceptor */
fun OkHttpClient.Builder.니니괜습괜습찮괜(interceptor: Interceptor): OkHttpClient.Builder = addInterceptor(interceptor)

/** connectTimeout */
fun OkHttpClient.Builder.습니찮괜습찮괜찮(timeout: Long, unit: TimeUnit): OkHttpClient.Builder = connectTimeout(timeout, unit)

/** readTimeout */
fun OkHttpClient.Builder.괜니습괜습니니(timeout: Long, unit: TimeUnit): OkHttpClient.Builder = readTimeout(timeout, unit)

/** addConverterFactory */
fun Retrofit.Builder.니니괜습괜습찮괜(factory: Converter.Factory): Retrofit.Builder = addConverterFactory(factory)
