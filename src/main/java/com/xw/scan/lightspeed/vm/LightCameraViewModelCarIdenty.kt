package com.xw.scan.lightspeed.vm

import androidx.lifecycle.MutableLiveData
import com.xw.scan.lightspeed.bean.base.GSResultData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  车辆识别接口
 */
internal suspend fun LightCameraViewModel.carIdenty(accessToken: String, body: HashMap<*, *>) {
    // The request runs on IO, and the value is set back on the caller's thread. Any non-Success
    // result leaves carIdentyData unchanged.
    when (val result = withContext(Dispatchers.IO) { cameraRepository.carIdenty(accessToken, body) }) {
        is GSResultData.Success -> (carIdentyData as MutableLiveData<Any?>).value = result.data
    }
}
