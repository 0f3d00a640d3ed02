/*
 * Retrofit turns each suspend function into one HTTP call and returns the converted body, throwing
 * HttpException for a non-2xx status. Paths are relative, so they resolve against the base URL of
 * whichever Retrofit instance builds this service. @JvmSuppressWildcards keeps the generic types
 * in the signatures free of wildcards when Retrofit reflects on them.
 */
package com.xw.scan.lightspeed.apiFast

import com.scan.recognition.result.bean.CarIdentyResponse
import com.scan.recognition.result.bean.SealIdentyResponse
import com.xw.scan.lightspeed.bean.BusinessLicenseResponse
import com.xw.scan.lightspeed.bean.CarQualityResponse
import com.xw.scan.lightspeed.bean.GSAgreementConfig
import com.xw.scan.lightspeed.bean.GSStretchRestoreResponse
import com.xw.scan.lightspeed.bean.GSSupFeedbackBean
import com.xw.scan.lightspeed.bean.GSSupUpdateBean
import com.xw.scan.lightspeed.bean.GSSupUpdateRequest
import com.xw.scan.lightspeed.bean.LocationIdentyResponse
import com.xw.scan.lightspeed.bean.RedWineResponse
import com.xw.scan.lightspeed.bean.TranslationResponse
import com.xw.scan.lightspeed.bean.base.GSApiResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * The app server (agreement links, update check, feedback) answers {code, message, data};
 * the recognition calls are Baidu-AI style: access_token in the query, form fields (image = Base64)
 * in the body, the bare response bean back.
 */
@JvmSuppressWildcards
interface GSApiService {

    /**
     * Both the list and its entries are nullable, so a null data or element decodes without
     * failing.
     */
    @GET("api/protocol/config")
    suspend fun getAgreementConfig(): GSApiResponse<List<GSAgreementConfig?>?>

    /**
     * The request object is serialized as the body by the converter; configValue in the reply
     * holds further JSON.
     */
    @POST("api/config/update")
    suspend fun getUpdate(@Body request: GSSupUpdateRequest): GSApiResponse<GSSupUpdateBean>

    @POST("api/feedback")
    suspend fun getFeedResult(@Body bean: GSSupFeedbackBean): GSApiResponse<String>

    /**
     * Multipart: each map entry becomes a text part named by its key, and image is a prebuilt part
     * carrying its own name; unlike the other recognition calls, the reply is wrapped in
     * GSApiResponse.
     */
    @Multipart
    @POST("file/2.0/mt/pictrans/v1")
    suspend fun getTranslation(
        @Query("access_token") token: String,
        @PartMap params: HashMap<String, RequestBody>,
        @Part image: MultipartBody.Part
    ): GSApiResponse<TranslationResponse>

    /**
     * Each map entry becomes one form field; the reply is the bare bean with no code or message,
     * so success has to be judged from its own fields.
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/car")
    suspend fun carIdenty(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): CarIdentyResponse

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/seal")
    suspend fun sealIdenty(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): SealIdentyResponse

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/stretch_restore")
    suspend fun stretchRestore(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): GSStretchRestoreResponse

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/vehicle_certificate")
    suspend fun carQuality(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): CarQualityResponse

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/business_license")
    suspend fun businessLicense(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): BusinessLicenseResponse

    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/redwine")
    suspend fun redWine(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): RedWineResponse

    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/landmark")
    suspend fun locationIdenty(@Query("access_token") token: String, @FieldMap params: HashMap<String, String>): LocationIdentyResponse
}
