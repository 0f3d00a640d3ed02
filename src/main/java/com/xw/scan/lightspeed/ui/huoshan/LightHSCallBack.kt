/*
 * The two outcomes of a remote picture call: finish with a Base64 picture, or error.
 */
package com.xw.scan.lightspeed.ui.huoshan

/** The answer of [LightHSUtils.loadHS]; it may come on a worker thread. */
interface LightHSCallBack {
    /** [data]: the resulting picture as Base64. */
    fun finish(data: String)

    fun error()
}
