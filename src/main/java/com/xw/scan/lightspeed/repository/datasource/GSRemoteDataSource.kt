/*
 * Wraps the app's Retrofit service calls so each returns a GSResultData instead of a raw response.
 * Every method builds a new GSRetrofitClient(1) and calls one endpoint. The recognition methods,
 * feedback and getUpdateStatu run inside safeApiCall, while getTranslation does not. Where a
 * response carries a code, this class maps it: 200 means success for update and feedback, 0 means
 * success for translation, and any other code becomes an error that carries the server message.
 */
package com.xw.scan.lightspeed.repository.datasource

import com.xw.scan.lightspeed.apiFast.GSRetrofitClient
import com.xw.scan.lightspeed.bean.BusinessLicenseResponse
import com.xw.scan.lightspeed.bean.CarQualityResponse
import com.xw.scan.lightspeed.bean.GSStretchRestoreResponse
import com.xw.scan.lightspeed.bean.GSSupFeedbackBean
import com.xw.scan.lightspeed.bean.GSSupUpdateBean
import com.xw.scan.lightspeed.bean.GSSupUpdateRequest
import com.xw.scan.lightspeed.bean.LocationIdentyResponse
import com.xw.scan.lightspeed.bean.RedWineResponse
import com.xw.scan.lightspeed.bean.TranslationResponse
import com.xw.scan.lightspeed.bean.base.GSResultData
import com.xw.scan.lightspeed.util.LightObjectUtils
import com.xw.scan.lightspeed.util.safeApiCall

import java.io.IOException
import java.util.HashMap

import com.scan.recognition.result.bean.SealIdentyResponse
import com.scan.recognition.result.bean.CarIdentyResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds no state, so instances are interchangeable and the methods can be called in any order.
 */
class GSRemoteDataSource {

    /**
     * 车辆识别
     */
    suspend fun carIdenty(
        token: String,
        params: HashMap<String, String>
    ): GSResultData<CarIdentyResponse> = safeApiCall {
        // The recognition calls return Success without checking any response code; a failed
        // request ends in GSResultData.Error through safeApiCall.
        GSResultData.Success(GSRetrofitClient(1).service.carIdenty(token, params))
    }

    /**
     * 印章识别
     */
    suspend fun sealIdenty(
        token: String,
        params: HashMap<String, String>
    ): GSResultData<SealIdentyResponse> = safeApiCall {
        GSResultData.Success(GSRetrofitClient(1).service.sealIdenty(token, params))
    }

    /**
     * 矫正
     */
    suspend fun stretchRestore(
        token: String,
        params: HashMap<String, String>
    ): GSResultData<GSStretchRestoreResponse> = safeApiCall {
        GSResultData.Success(GSRetrofitClient(1).service.stretchRestore(token, params))
    }

    /**
     * 车辆质量
     */
    suspend fun carQuality(
        token: String,
        params: HashMap<String, String>
    ): GSResultData<CarQualityResponse> = safeApiCall {
        GSResultData.Success(GSRetrofitClient(1).service.carQuality(token, params))
    }

    /**
     * 营业执照
     */
    suspend fun businessLicense(
        token: String,
        params: HashMap<String, String>
    ): GSResultData<BusinessLicenseResponse> = safeApiCall {
        GSResultData.Success(GSRetrofitClient(1).service.businessLicense(token, params))
    }

    /**
     * 红酒识别
     */
    suspend fun redWine(
        token: String,
        params: HashMap<String, String>
    ): GSResultData<RedWineResponse> = safeApiCall {
        GSResultData.Success(GSRetrofitClient(1).service.redWine(token, params))
    }

    /**
     * 位置识别
     */
    suspend fun locationIdenty(
        token: String,
        params: HashMap<String, String>
    ): GSResultData<LocationIdentyResponse> = safeApiCall {
        GSResultData.Success(GSRetrofitClient(1).service.locationIdenty(token, params))
    }

    /**
     * 提交反馈
     */
    suspend fun feedback(bean: GSSupFeedbackBean): GSResultData<String> {
       // Runs requestFeedback inside safeApiCall, like the recognition methods.
       return safeApiCall { requestFeedback(bean) }
    }

    /**
     * 获取更新状态
     */
    suspend fun getUpdateStatu(request: GSSupUpdateRequest): GSResultData<GSSupUpdateBean> {
        // updateStatu already turns a non-200 code into an Error; wrapping it here also covers the
        // case where the call throws.
        return safeApiCall { updateStatu(request) }
    }

    /**
     * This method is public and not wrapped, so a caller that uses it directly gets no safeApiCall
     * handling, and anything thrown reaches that caller.
     */
    suspend fun updateStatu(request: GSSupUpdateRequest):GSResultData<GSSupUpdateBean> {

        var response = GSRetrofitClient(1).service.getUpdate(
            request
        )
        // Only 200 counts as success. For example, a code of 404 falls through to the Error below.
        if (response.code == 200) {
            return GSResultData.Success(response.data)
        }
        // The server message goes into the IOException text, so the caller sees it through the
        // exception rather than as an ErrorMessage.
        return GSResultData.Error(IOException("Failed to ${response.message}"))

    }

    /**
     * 获取反馈结果
     */
    suspend fun requestFeedback(bean: GSSupFeedbackBean): GSResultData<String> {
        val response =
            GSRetrofitClient(1).service.getFeedResult(bean)
        // Uses the same 200 rule as updateStatu, and the data string is returned unchanged.
        if (response.code == 200) {
            return GSResultData.Success(response.data)
        }
        return GSResultData.Error(IOException("Failed to get feedback" + response.message))


    }

    /**
     * 获取翻译结果
     */
    suspend fun getTranslation(
        token: String,
        params: HashMap<String, RequestBody>,
        image: MultipartBody.Part
    ): GSResultData<TranslationResponse> {
        // This call is not wrapped in safeApiCall, so anything this multipart upload throws
        // propagates to the caller.
        val result = GSRetrofitClient(1).service.getTranslation(token, params, image)
        // This endpoint uses 0 as its success code, unlike the 200 that updateStatu and
        // requestFeedback check.
        if (result.code == 0){
            // A code of 0 is not enough on its own: data that LightObjectUtils.isEmpty judges
            // empty is still treated as a failure.
            if (!LightObjectUtils.isEmpty(result.data)) {
                return GSResultData.Success(result.data)
            }
            return GSResultData.ErrorMessage("failed to translation")
        }
        // A non-zero code returns the server message directly as an ErrorMessage instead of
        // wrapping it in an exception.
        return GSResultData.ErrorMessage(result.message)
    }

}
