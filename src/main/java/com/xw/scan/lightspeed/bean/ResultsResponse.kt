/*
 * Property names are the service's Chinese JSON keys, so a converter that matches keys to names
 * fills them directly and renaming one leaves it null; each value's text sits in
 * LicenseWords.words.
 */
package com.xw.scan.lightspeed.bean

import java.io.Serializable

/** Business licence fields, named as the recognition service names them. */
class ResultsResponse : Serializable {
    var 社会信用代码: LicenseWords? = null
    var 组成形式: LicenseWords? = null
    var 经营范围: LicenseWords? = null
    var 成立日期: LicenseWords? = null
    var 法人: LicenseWords? = null
    var 注册资本: LicenseWords? = null
    var 证件编号: LicenseWords? = null
    var 地址: LicenseWords? = null
    var 单位名称: LicenseWords? = null
    var 有效期: LicenseWords? = null
    var 核准日期: LicenseWords? = null
    var 类型: LicenseWords? = null
}

class LicenseWords(var words: String? = null) : Serializable
