/*
 * Application that stores itself in the static CONTEXT and starts Koin with appModule at launch;
 * UMConfigure runs only when initSDK is called.
 */
package com.xw.scan.lightspeed.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.umeng.commonsdk.UMConfigure
import com.xw.scan.lightspeed.util.LightChannelUtil
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class GSMyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        // Clears any Koin already started in this process, since startKoin fails if one is
        // running.
        stopKoin()
        startKoin {
            androidContext(this@GSMyApplication)
            modules(appModule)
        }
    }

    /** Starts the SDKs that may run only after the user agreed to the privacy policy. */
    fun initSDK() {
        // A null channel falls back to "official".
        UMConfigure.init(this, "gssmw", LightChannelUtil.getChannel(this) ?: "official")
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var CONTEXT: Context
    }
}
