/*
 * Exceptions of every kind are caught and wrapped in an IOException that keeps the message and the
 * cause. Errors still propagate.
 */
package com.xw.scan.lightspeed.util

import com.xw.scan.lightspeed.bean.base.GSResultData
import java.io.IOException

/** Runs [call]; a thrown exception (no network, bad answer) becomes GSResultData.Error. */
suspend fun <T> safeApiCall(call: suspend () -> GSResultData<T>): GSResultData<T> =
    try {
        call()
    } catch (e: Exception) {
        GSResultData.Error(IOException("Network error: ${e.message}", e))
    }
