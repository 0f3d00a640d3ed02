/*
 * Serializable beans for the seal reply; each seal's size reuses RecognitionLocation from the car
 * beans, and every absent field stays null.
 */
package com.scan.recognition.result.bean

import java.io.Serializable

/** Seal recognition response. */
class SealIdentyResponse(var result: List<SealResult>? = null) : Serializable

/** One seal: type "circle", "ellipse" or "rectangle", its size and texts. */
class SealResult(
    var type: String? = null,
    var location: RecognitionLocation? = null,
    var mainText: SealWord? = null,
    var otherTexts: List<SealWord>? = null
) : Serializable

class SealWord(var text: String? = null) : Serializable
