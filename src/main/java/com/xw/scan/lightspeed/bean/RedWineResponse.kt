/*
 * Red wine recognition reply: log_id and the decoded ResultResponse fields.
 */
package com.xw.scan.lightspeed.bean

import java.io.Serializable

class RedWineResponse(var log_id: Long? = null, var result: ResultResponse? = null) : Serializable
