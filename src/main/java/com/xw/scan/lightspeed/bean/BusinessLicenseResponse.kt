/*
 * Business licence reply: log_id and the fields decoded into ResultsResponse.
 */
package com.xw.scan.lightspeed.bean

import java.io.Serializable

class BusinessLicenseResponse(var log_id: Long? = null, var words_result: ResultsResponse? = null) : Serializable
