/*
 * Passes feedback straight to the remote data source and returns its result.
 */
package com.xw.scan.lightspeed.repository

import com.xw.scan.lightspeed.bean.GSSupFeedbackBean
import com.xw.scan.lightspeed.bean.base.GSResultData
import com.xw.scan.lightspeed.repository.datasource.GSRemoteDataSource

class GSFeedbackRepository(private val remoteDataSource: GSRemoteDataSource) {

    /**
     * No dispatcher switch happens here, unlike in CameraRepositor.
     */
    suspend fun feedback(bean: GSSupFeedbackBean): GSResultData<String> = remoteDataSource.feedback(bean)
}
