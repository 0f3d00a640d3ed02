/*
 * Gson type token for reading JSON into a List of String.
 */
package com.xw.scan.lightspeed.ui.mine

import com.google.gson.reflect.TypeToken

class StringListType: TypeToken<List<String>>() {
}
