package com.xw.scan.lightspeed.vm

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Suspends until the repository call returns; requestImgPart may be null.
 */
internal suspend fun LightCameraViewModel.getTranslationResult(
    accessToken: String,
    mRequstBody: HashMap<String, RequestBody>,
    requestImgPart: MultipartBody.Part?
) = cameraRepository.getTranslation(accessToken, mRequstBody, requestImgPart)
