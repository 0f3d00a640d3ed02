// Stand-in for Umeng's analytics SDK set-up (the served Umeng jar needs bytecode verification off
// to run on this JVM). It only records that the SDK was started, with which key and channel.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    var appKey: String? = null
        private set
    var channel: String? = null
        private set

    fun isInit(): Boolean = appKey != null

    /**
     * This only stores the key and channel, while Umeng's init starts the SDK itself.
     */
    fun init(context: Context, appKey: String, channel: String) {
        this.appKey = appKey
        this.channel = channel
    }
}
