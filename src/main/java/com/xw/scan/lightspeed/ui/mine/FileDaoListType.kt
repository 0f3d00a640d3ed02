/*
 * Gson type token for reading JSON into a List of FileDaoBean.
 */
package com.xw.scan.lightspeed.ui.mine

import com.google.gson.reflect.TypeToken
import com.xw.scan.lightspeed.dao.FileDaoBean

class FileDaoListType : TypeToken<List<FileDaoBean>>() {
}
