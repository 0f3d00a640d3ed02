package com.xw.scan.lightspeed.bean

/** One agreement link: protocolType 1 privacy, 2 user, 7 SDK list, 8 detailed list. */
class GSAgreementConfig(val protocolType: Int? = null, val protocolUrl: String? = null)
