/*
 * Vehicle certificate fields kept as nullable strings exactly as recognized, numbers and dates
 * included, so callers parse any value they compute with. Property names must equal the service's
 * JSON keys, odd capitals in CGSSeal and chassisID included, or decoding leaves them null.
 */
package com.xw.scan.lightspeed.bean

import java.io.Serializable

/** Fields of a vehicle certificate; qualifySeal and CGSSeal are "1" when the seal is there. */
class WordsResult : Serializable {
    var certificationNo: String? = null
    var manufacturer: String? = null
    var certificateDate: String? = null
    var carBrand: String? = null
    var carName: String? = null
    var carModel: String? = null
    var vinNo: String? = null
    var carColor: String? = null
    var engineType: String? = null
    var engineNo: String? = null
    var fuelType: String? = null
    var displacement: String? = null
    var emissionStandard: String? = null
    var power: String? = null
    var tyreNum: String? = null
    var wheelbase: String? = null
    var axleNum: String? = null
    var steeringType: String? = null
    var totalWeight: String? = null
    var saddleMass: String? = null
    var limitPassenger: String? = null
    var speedLimit: String? = null
    var manufactureDate: String? = null
    var chassisModel: String? = null
    var chassisID: String? = null
    var seatingCapacity: String? = null
    /**
     * Compare as the string "1", not as a boolean or number.
     */
    var qualifySeal: String? = null
    var CGSSeal: String? = null
}
