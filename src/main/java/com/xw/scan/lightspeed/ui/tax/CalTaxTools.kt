/*
 * Two lookups that bound a monthly average wage by per-city limits: getFiveInsurance applies the
 * social insurance band and getProvidentFund the housing fund band. Both match the city by its
 * exact Chinese name. Below the city's floor they return 0.0, at or above its ceiling they return
 * the ceiling, and otherwise they pass the wage through. A null or unlisted city yields 0.0 from
 * both. The two methods share no state and can be called in any order.
 */
package com.xw.scan.lightspeed.ui.tax

object CalTaxTools {

    /**
     * 社保计算
     * @param value 平均工资
     * @param city  城市
     */
    @JvmStatic
    fun getFiveInsurance(value: Double, city: String?): Double {
        // The parameter is shadowed by a local var so each branch can reassign it before
        // returning.
        var value = value
        // Only the thirteen listed names match; when no branch matches, control falls through to
        // the final return 0.0, which also covers a null city.
        when (city) {
            "上海" -> {
                // Worked numbers for 上海: 4000 is under 5975 so gives 0.0, 5975 itself passes
                // through unchanged, 12000 stays 12000, and 40000 is capped to 31014.0.
                value = if (value < 5975) 0.0 else if (value >= 31014) 31014.0 else value
                return value
            }
            "北京" -> {
                value = if (value < 5360) 0.0 else if (value >= 28221) 28221.0 else value
                return value
            }
            "南京" -> {
                value = if (value < 3368) 0.0 else if (value >= 19335) 19335.0 else value
                return value
            }
            "合肥" -> {
                value = if (value < 3017) 0.0 else if (value >= 15085) 15085.0 else value
                return value
            }
            "太原" -> {
                value = if (value < 3235) 0.0 else if (value >= 16176) 16176.0 else value
                return value
            }
            "天津" -> {
                value = if (value < 3364) 0.0 else if (value >= 18969) 18969.0 else value
                return value
            }
            "广州" -> {
                value = if (value < 2100) 0.0 else if (value >= 30876) 30876.0 else value
                return value
            }
            "成都" -> {
                value = if (value < 2193) 0.0 else if (value >= 16445) 16445.0 else value
                return value
            }
            "杭州" -> {
                value = if (value < 3222) 0.0 else if (value >= 17881) 17881.0 else value
                return value
            }
            "济南" -> {
                value = if (value < 3746) 0.0 else if (value >= 18726) 18726.0 else value
                return value
            }
            "福州" -> {
                value = if (value < 1800) 0.0 else if (value >= 17442) 17442.0 else value
                return value
            }
            "西安" -> {
                value = if (value < 3121) 0.0 else if (value >= 19710) 19710.0 else value
                return value
            }
            "长沙" -> {
                value = if (value < 2859) 0.0 else if (value >= 15162) 15162.0 else value
                return value
            }
        }
        return 0.0
    }

    /**
     * 公积金计算
     *
     * @param value 平均工资
     * @param city  城市
     */
    @JvmStatic
    fun getProvidentFund(value: Double, city: String?): Double {
        var value = value
        // Same band rule as getFiveInsurance but with its own limits; the ceilings match the
        // social insurance ones only for 上海 and 北京. Here the branches only assign, and the single
        // return below hands back the result, while else returns 0.0 early for null or unlisted
        // cities.
        when (city) {
            "上海" -> value =
                if (value < 2480) 0.0 else if (value >= 31014) 31014.0 else value

            "北京" -> value =
                if (value < 2320) 0.0 else if (value >= 28221) 28221.0 else value

            "南京" -> value =
                if (value < 2280) 0.0 else if (value >= 34500) 34500.0 else value

            "合肥" -> value =
                if (value < 1550) 0.0 else if (value >= 24207) 24207.0 else value

            "太原" -> value =
                if (value < 1620) 0.0 else if (value >= 21636) 21636.0 else value

            "天津" -> value =
                if (value < 2050) 0.0 else if (value >= 29730) 29730.0 else value

            "广州" -> value =
                if (value < 2100) 0.0 else if (value >= 33786) 33786.0 else value

            "成都" -> value =
                if (value < 1780) 0.0 else if (value >= 25499) 25499.0 else value

            "杭州" -> value =
                if (value < 2010) 0.0 else if (value >= 32077) 32077.0 else value

            "济南" -> value =
                if (value < 1730) 0.0 else if (value >= 27098) 27098.0 else value

            "福州" -> value =
                if (value < 1720) 0.0 else if (value >= 24120) 24120.0 else value

            "西安" -> value =
                if (value < 1950) 0.0 else if (value >= 24829) 24829.0 else value

            "长沙" -> value =
                if (value < 1700) 0.0 else if (value >= 26400) 26400.0 else value

            else -> return 0.0
        }
        // Example for 广州: 1500 is below 2100 and returns 0.0, 20000 returns 20000.0, and 40000
        // returns 33786.0.
        return value
    }

}
