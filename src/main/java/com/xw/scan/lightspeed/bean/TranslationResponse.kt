/*
 * Serializable translation beans; content pairs each source line src with its translation dst, and
 * absent fields stay null.
 */
package com.xw.scan.lightspeed.bean

import java.io.Serializable

/** Picture translation: the recognized text (sumSrc), its translation (sumDst) and each line. */
class TranslationResponse(
    var from: String? = null,
    var to: String? = null,
    var sumSrc: String? = null,
    var sumDst: String? = null,
    var content: List<TranslationContent>? = null
) : Serializable

class TranslationContent(var src: String? = null, var dst: String? = null) : Serializable
