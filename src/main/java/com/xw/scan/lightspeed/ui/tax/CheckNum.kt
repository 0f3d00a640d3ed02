/*
 * Tells whether a string parses as an Int or a Double by trying each conversion and treating
 * NumberFormatException as false.
 */
package com.xw.scan.lightspeed.ui.tax

object CheckNum {
    /**
     * 判断str是否为整数或浮点数
     */
    fun isNumber(str: String?): Boolean {
        // The !! means a null argument throws NullPointerException instead of returning false.
        return isInteger(str!!) || isDouble(str)
    }

    /**
     * 判断str是否是浮点数
     */
    private fun isDouble(str: String): Boolean {
        return try {
            str.toDouble()
            true
        } catch (fe: NumberFormatException) {
            false
        }
    }

    /**
     * 判断str是否为整数
     */
    private fun isInteger(str: String): Boolean {
        try {
            str.toInt()
        } catch (nfe: NumberFormatException) {
            return false
        }
        return true
    }
}
