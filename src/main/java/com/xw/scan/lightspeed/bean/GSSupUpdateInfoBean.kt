/*
 * Decoded from GSSupUpdateBean.configValue; every field, mustUpdate included, may be null.
 */
package com.xw.scan.lightspeed.bean

class GSSupUpdateInfoBean(
    var versionId: String? = null,
    var versionBody: String? = null,
    var downloadUrl: String? = null,
    var mustUpdate: Boolean? = null
)
