/*
 * Serializable response model: a result code and message, an untyped obj, and a data list of
 * DataDTO currency entries that CityData.getCurrencyList reads.
 */
package com.xw.scan.lightspeed.ui.tax

import java.io.Serializable

class Currency: Serializable {
    var code //接口返回值
            : Int? = null
    var message //返回值提示，对code的说明
            : String? = null
    var obj: Any? = null
    var data: List<DataDTO>? = null

    class DataDTO: Serializable {
        var currency //币别
                : String? = null
        var currencyName //币别名
                : String? = null
        var flagIcon //国旗URL
                : String? = null
    }
}
