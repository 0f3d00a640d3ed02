/*
 * Nested nullable beans: each region's text is at results[i].words.word, and any level may be
 * null.
 */
package com.xw.scan.lightspeed.bean

/** Document analysis: one entry per recognized text region. */
class DocAnalysisBean(var results: List<DocAnalysisResult>? = null)

class DocAnalysisResult(var words: DocAnalysisWords? = null)

class DocAnalysisWords(var word: String? = null)
