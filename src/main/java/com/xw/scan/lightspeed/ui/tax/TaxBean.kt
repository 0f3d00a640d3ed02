package com.xw.scan.lightspeed.ui.tax

import java.io.Serializable

/** The salary page's input: city, pre-tax salary, special deduction (元) and the twelve rates in percent. */
data class TaxBean(
    val location: String,
    val salary: String,
    val specialDeduction: Int,
    val personalPension: String,
    val unitPension: String,
    val personalTreatment: String,
    val unitTreatment: String,
    val personalUnemployment: String,
    val unitUnemployment: String,
    val personalInjury: String,
    val unitInjury: String,
    val personalFertility: String,
    val unitFertility: String,
    val personalProvidentFund: String,
    val unitProvidentFund: String
) : Serializable
