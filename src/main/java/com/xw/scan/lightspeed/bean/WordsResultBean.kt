package com.xw.scan.lightspeed.bean

/** The recognized text of one page. */
class WordsResultBean(var words: String)
