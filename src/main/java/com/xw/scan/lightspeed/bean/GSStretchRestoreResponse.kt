package com.xw.scan.lightspeed.bean

import java.io.Serializable

/** Stretch restore: the restored picture as Base64. */
class GSStretchRestoreResponse(var log_id: Long? = null, var image: String? = null) : Serializable
