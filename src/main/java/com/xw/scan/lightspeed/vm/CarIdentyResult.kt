package com.xw.scan.lightspeed.vm

import java.util.HashMap

class CarIdentyResult(
    private val model: LightCameraViewModel,
    private val accessToken: String,
    private val body: HashMap<String, Any>
) {
    /**
     * No dispatcher switch here; the repository call runs in the caller's context.
     */
    suspend operator fun invoke() = model.cameraRepository.carIdenty(accessToken,body)
}
