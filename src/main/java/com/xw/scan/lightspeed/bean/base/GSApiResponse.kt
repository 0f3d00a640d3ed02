package com.xw.scan.lightspeed.bean.base

/** The app server's answer: {code, message, data}. */
class GSApiResponse<T>(val code: Int, val message: String?, val data: T)
