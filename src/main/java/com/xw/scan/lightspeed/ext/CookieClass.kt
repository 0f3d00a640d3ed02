/*
 * In-memory cookie jar for OkHttp: responses store cookies under their host, and requests get back
 * that host's unexpired cookies that match the URL; nothing outlives the process.
 */
package com.xw.scan.lightspeed.ext

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** Cookies the server sets, kept in memory per host and sent back on later requests. */
object CookieClass {
    private val store = HashMap<String, MutableList<Cookie>>()

    val cookieJar: CookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Both callbacks lock the same map, since OkHttp may call them from several threads.
            synchronized(store) {
                val kept = store.getOrPut(url.host) { mutableListOf() }
                // A new cookie replaces a stored one of the same name for that host.
                kept.removeAll { old -> cookies.any { it.name == old.name } }
                kept.addAll(cookies)
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(store) {
            val now = System.currentTimeMillis()
            // Expired cookies stay stored but are no longer sent.
            store[url.host]?.filter { it.expiresAt > now && it.matches(url) } ?: emptyList()
        }
    }
}
