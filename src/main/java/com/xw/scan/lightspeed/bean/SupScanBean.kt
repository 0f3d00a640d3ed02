/*
 * General OCR reply: words_result lists lines, each line's text in words.
 */
package com.xw.scan.lightspeed.bean

/** General text recognition: one entry per line. */
class SupScanBean(var words_result: List<SupScanWords>? = null)

class SupScanWords(var words: String? = null)
