package com.xw.scan.lightspeed.vm

import com.xw.scan.lightspeed.bean.base.GSResultData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LightCameraViewModel.businessLicenseRequest(
    accessToken: String,
    body: HashMap<String, Any>
) {
    val result = withContext(Dispatchers.IO) {
        cameraRepository.businessLicense(accessToken,body)
    }
    // Only a success result updates businessLicenseData; any other result leaves its previous
    // value in place.
    if (result is GSResultData.Success) {
        businessLicenseData.value = result.data
    }
}
