package com.xw.scan.lightspeed.vm

suspend fun LightCameraViewModel.fetchRedWineResult(
    accessToken: String,
    body: HashMap<String, Any>
): Result<Int> {
    // Token and body pass through unchanged; the caller unwraps the returned Result.
    return cameraRepository.redWine(accessToken, body)
}
