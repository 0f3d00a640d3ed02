package com.xw.scan.lightspeed.ui.lightscan

import android.content.Context
import com.xw.scan.lightspeed.config.GSAppConfig
import com.xw.scan.lightspeed.util.LightMmkvUtil

/**
 * OCR set-up: hands the callers the stored OCR access token (MMKV "ocr_token").
 * Fetching the token with the AK/SK is issue 8's ([ocr]); until then only a stored token counts.
 */
object LightOcrUtilSup {

    fun initOcr(context: Context, listener: InitListener) {
        listener.onResult(GSAppConfig.hasGotToken())
    }

    fun initOcr(context: Context, listener: InitListener?, tokenListener: TokenListener) {
        listener?.onResult(GSAppConfig.hasGotToken())
        tokenListener.onResult(LightMmkvUtil.getString("ocr_token"))
    }

    interface InitListener {
        fun onResult(b: Boolean?)
    }

    interface TokenListener {
        fun onResult(token: String?)
    }
}
