/*
 * Serializable beans that a JSON converter fills from the car recognition reply; every property is
 * nullable and defaults to null, so absent keys stay null rather than failing.
 */
package com.scan.recognition.result.bean

import java.io.Serializable

/** Car model recognition response. */
class CarIdentyResponse(
    var result: List<CarResult>? = null,
    var color: String? = null,
    var location: RecognitionLocation? = null
) : Serializable

class CarResult(
    var name: String? = null,
    var score: String? = null,
    var year: String? = null,
    var detail: CarDetail? = null
) : Serializable

class CarDetail(var description: String? = null) : Serializable

class RecognitionLocation(var width: Int? = null, var height: Int? = null) : Serializable
