package com.xw.scan.lightspeed.ui.mortgage

import java.io.Serializable

/**
 * A loan to compute: the repayment way (等额本息 or 等额本金), the commercial and the provident-fund
 * part (amount in 万元, rate in percent a year; null when the loan has no such part) and the years.
 */
data class LightMortgage(
    val way: String,
    val businessAmount: String?,
    val businessRate: String?,
    val fundAmount: String?,
    val fundRate: String?,
    val years: String
) : Serializable
