package com.xw.scan.lightspeed.vm

import com.xw.scan.lightspeed.bean.base.GSResultData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 文字识图
 */
suspend fun LightCameraViewModel.locationIdenty(accessToken: String,body: HashMap<String, Any>){
    val result = withContext(Dispatchers.IO) {
        cameraRepository.locationIdenty(accessToken,body)
    }
    // Only a Success result updates locationIdentyData; any other result leaves the previous value
    // in place.
    if (result is GSResultData.Success) {
        locationIdentyData.value = result.data
    }
}
