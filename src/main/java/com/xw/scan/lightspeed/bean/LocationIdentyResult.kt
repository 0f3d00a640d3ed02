/*
 * The recognized landmark name, null when the reply has no such key.
 */
package com.xw.scan.lightspeed.bean

import java.io.Serializable

class LocationIdentyResult(var landmark: String? = null) : Serializable
