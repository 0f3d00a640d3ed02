/*
 * Landmark recognition reply: log_id and a result holding the landmark name.
 */
package com.xw.scan.lightspeed.bean

import java.io.Serializable

class LocationIdentyResponse(var log_id: Long? = null, var result: LocationIdentyResult? = null) : Serializable
