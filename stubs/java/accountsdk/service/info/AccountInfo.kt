// Plain stand-in for the account-keys service (accountsdk.service.info, not available): it answers
// the Baidu and Huoshan (Volcengine) AK/SK for an app key from settings, the system properties
// lightspeed.baidu.ak / .sk and lightspeed.huoshan.ak / .sk; an unset key is derived from the app
// key (e.g. "gssmw-baidu-ak"). The answer comes later on the main thread, as after a request.
package accountsdk.service.info

import android.os.Handler
import android.os.Looper

abstract class AccountInfoCallback {
    open fun baiduInfro(ak: String?, sk: String?) {}

    open fun zijieInfro(ak: String?, sk: String?) {}
}

/** Asks the keys for [appKey]; [refresh] is accepted for the real service's "ask again" flag. */
fun requestAccountInfo(appKey: String, refresh: Boolean, callback: AccountInfoCallback) {
    fun key(vendor: String, part: String) = System.getProperty("lightspeed.$vendor.$part") ?: "$appKey-$vendor-$part"
    Handler(Looper.getMainLooper()).post {
        callback.baiduInfro(key("baidu", "ak"), key("baidu", "sk"))
        callback.zijieInfro(key("huoshan", "ak"), key("huoshan", "sk"))
    }
}
