/*
 * Closed outcome type; the Nothing-typed Error and ErrorMessage fit any GSResultData<T>, and a
 * when over all three is exhaustive.
 */
package com.xw.scan.lightspeed.bean.base

/** Outcome of a repository call: the data, a failure, or the server's message. */
sealed class GSResultData<out T> {
    data class Success<out T>(val data: T) : GSResultData<T>()
    data class Error(val exception: Exception) : GSResultData<Nothing>()
    data class ErrorMessage(val message: String?) : GSResultData<Nothing>()
}
