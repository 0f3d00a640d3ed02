/*
 * Update-check request body; only channelName may be null, all start empty.
 */
package com.xw.scan.lightspeed.bean

class GSSupUpdateRequest {
    var appSource: String = ""
    var channelName: String? = ""
    var configKey: String = ""
}
