package com.xw.scan.lightspeed.apiFast

/** Name of the one setting (a Java system property) that holds the server address, e.g. "http://127.0.0.1:8080/". */
const val HOST_SETTING = "lightspeed.host"

/** Base URL of the server for [hostType]; every host type is served by the one server the setting names. */
fun getHost(hostType: Int): String {
    val host = System.getProperty(HOST_SETTING)
    check(!host.isNullOrEmpty()) { "server address not set: -D$HOST_SETTING=http://host:port/" }
    return if (host.endsWith("/")) host else "$host/"
}
