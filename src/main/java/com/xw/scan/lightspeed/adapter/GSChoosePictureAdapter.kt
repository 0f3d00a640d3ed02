package com.xw.scan.lightspeed.adapter

/** The translation album's picture grid: the same adapter as the scan camera's album. */
typealias GSChoosePictureAdapter = GSXChoosePictureAdapter
