package com.xw.scan.lightspeed.vm

import androidx.lifecycle.MutableLiveData
import com.xw.scan.lightspeed.bean.base.GSResultData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  车辆质量检测接口
 */
internal suspend fun LightCameraViewModel.carQuality(accessToken: String, body: HashMap<*, *>) {
    // The request runs on IO, and the value is set back on the caller's thread. Any non-Success
    // result leaves carQualityData unchanged.
    when (val result = withContext(Dispatchers.IO) { cameraRepository.carQuality(accessToken, body) }) {
        is GSResultData.Success -> (carQualityData as MutableLiveData<Any?>).value = result.data
    }
}
