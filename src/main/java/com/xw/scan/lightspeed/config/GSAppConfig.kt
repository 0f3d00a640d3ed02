/*
 * Flags in LightMmkvUtil: isAgree and saveAgreement share the is_agree key, and a null or empty
 * ocr_token means no token.
 */
package com.xw.scan.lightspeed.config

import com.xw.scan.lightspeed.util.LightMmkvUtil

object GSAppConfig {

    /** Whether the user agreed to the privacy and user agreements. */
    fun isAgree(): Boolean = LightMmkvUtil.getBoolean("is_agree")

    fun saveAgreement(agree: Boolean) = LightMmkvUtil.set("is_agree", agree)

    /** Whether an OCR access token is stored. */
    fun hasGotToken(): Boolean = !LightMmkvUtil.getString("ocr_token").isNullOrEmpty()
}
