/*
 * Holds a fixed table of CityBean rows and turns entries into CityItem lists for the pickers.
 * getSampleContactList copies every cityList row into a CityItem with the same id, so a selected
 * item can be mapped back to its CityBean by id. getCurrencyList builds a similar list from
 * downloaded currency entries, with a '#'-prefixed group made from the first five entries placed
 * ahead of the full list.
 */
package com.xw.scan.lightspeed.ui.tax

import org.json.JSONException
import java.util.Locale

/**
 * 城市
 */
object CityData {


    /**
     * Twenty-one rows with ids 0 to 20 in order; ids 0 to 7 repeat the values of later rows under
     * prefixed titles. The lookup in LightSelectCityActivity takes the first row whose id matches,
     * so ids need to stay unique.
     */
    val cityList: ArrayList<CityBean> =
        arrayListOf(
            CityBean(id = 0, title = "aa北京", "8", "20", "2", "10", "0.2", "1", "0", "1", "0", "0.8", "12", "12"),
            CityBean(id = 1, title = "ab上海", "8", "21", "2", "11", "0.5", "1.5", "0", "0.5", "0", "1", "7", "7"),
            CityBean(id = 2, title = "ac广州", "8", "12", "2", "7", "0.5", "1.5", "0", "0.5", "0", "0.85", "5", "5"),
            CityBean(id = 3, title = "ad南京", "8", "20", "2", "9", "1", "2", "0", "0.5", "0", "0.8", "8", "8"),
            CityBean(id = 4, title = "ae天津", "8", "20", "2", "10", "1", "2", "0", "0.5", "0", "0.8", "11", "11"),
            CityBean(id = 5, title = "af杭州", "8", "14", "2", "11.5", "1", "2", "0", "0.5", "0", "0.6", "12", "12"),
            CityBean(id = 6, title = "ag长沙", "8", "20", "2", "8", "1", "2", "0", "0.5", "0", "0.7", "8", "8"),
            CityBean(id = 7, title = "ah成都", "8", "20", "2", "7.5", "1", "2", "0", "0.6", "0", "0.6", "6", "6"),
            CityBean(id = 8, title = "北京", "8", "20", "2", "10", "0.2", "1", "0", "1", "0", "0.8", "12", "12"),
            CityBean(id = 9, title = "上海", "8", "21", "2", "11", "0.5", "1.5", "0", "0.5", "0", "1", "7", "7"),
            CityBean(id = 10, title = "广州", "8", "12", "2", "7", "0.5", "1.5", "0", "0.5", "0", "0.85", "5", "5"),
            CityBean(id = 11, title = "合肥", "8", "20", "2", "8", "1", "1", "0", "0.5", "0", "0.8", "5", "5"),
            CityBean(id = 12, title = "南京", "8", "20", "2", "9", "1", "2", "0", "0.5", "0", "0.8", "8", "8"),
            CityBean(id = 13, title = "天津", "8", "20", "2", "10", "1", "2", "0", "0.5", "0", "0.8", "11", "11"),
            CityBean(id = 14, title = "杭州", "8", "14", "2", "11.5", "1", "2", "0", "0.5", "0", "0.6", "12", "12"),
            CityBean(id = 15, title = "西安", "8", "20", "2", "7", "1", "2", "0", "1", "0", "0.5", "10", "10"),
            CityBean(id = 16, title = "太原", "8", "20", "2", "7", "1", "2", "0", "0.6", "0", "0.5", "10", "6"),
            CityBean(id = 17, title = "济南", "8", "20", "2", "8", "1", "2", "0", "0.5", "0", "0.8", "8", "8"),
            CityBean(id = 18, title = "福州", "8", "18", "2", "8", "1", "1", "0", "0.5", "0", "0.7", "12", "12"),
            CityBean(id = 19, title = "长沙", "8", "20", "2", "8", "1", "2", "0", "0.5", "0", "0.7", "8", "8"),
            CityBean(id = 20, title = "成都", "8", "20", "2", "7.5", "1", "2", "0", "0.6", "0", "0.6", "6", "6"),

            )

    fun getCurrencyList(currencyList: List<Currency.DataDTO>): List<CityItem> {
        val contactList: MutableList<CityItem> = ArrayList()
        var pinYin: String
        var cityName: String
        var flagicon: String?
        var currencyName: String?

        try {
            // Needs at least five entries: with fewer, the index throws IndexOutOfBoundsException,
            // which the JSONException catch does not handle. These five items get ids 0 to 4.
            for (i in 0 until 5) {
                pinYin = PinYin.getPinYin("#" + currencyList[i].currency)
                // A null currency code becomes the text "#null" through string concatenation.
                cityName = "#" + currencyList[i].currency?.uppercase(Locale.getDefault())
                flagicon = currencyList[i].flagIcon
                currencyName = currencyList[i].currencyName
                contactList.add(CityItem(i, cityName, pinYin, flagicon, currencyName))
            }

            var cityNameKey: String?
            for ((index, value) in currencyList.withIndex()) {
                cityNameKey = value.currency?.uppercase(Locale.getDefault())
                pinYin = PinYin.getPinYin(currencyList[index].currency)
                flagicon = currencyList[index].flagIcon
                currencyName = currencyList[index].currencyName
                contactList.add(CityItem(index + 5, cityNameKey, pinYin, flagicon, currencyName))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return contactList
    }

    /**
     * Returns one CityItem per cityList row in table order; since row ids run 0 to 20 in order,
     * list position p holds id p.
     */
    fun getSampleContactList(): List<CityItem> {
        val sortList: MutableList<CityItem> = ArrayList()
        var id: Int
        var pinYin: String
        var cityName: String
        var flagicon: String
        var currencyName: String

        try {
            for (i in cityList.indices) {
                id = cityList[i].id
                pinYin = PinYin.getPinYin(cityList[i].title)
                cityName = cityList[i].title
                // Flag icon and currency name are set to empty strings for city rows.
                flagicon = ""
                currencyName = ""
                sortList.add(CityItem(id, cityName, pinYin, flagicon, currencyName))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return sortList
    }

}
