package com.xw.scan.lightspeed.bean

import java.io.Serializable

/** Vehicle certificate recognition. */
class CarQualityResponse(var log_id: Long? = null, var words_result: WordsResult? = null) : Serializable
