/*
 * Feedback request body; strings default to empty and feedbackType to 1.
 */
package com.xw.scan.lightspeed.bean

class GSSupFeedbackBean {
    var appSource: String = ""
    var appVersion: String = ""
    var deviceId: String = ""
    var content: String = ""
    var contactInformation: String = ""
    var feedbackType: Int = 1
}
