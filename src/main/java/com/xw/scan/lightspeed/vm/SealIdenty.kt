package com.xw.scan.lightspeed.vm

import androidx.lifecycle.MutableLiveData
import com.xw.scan.lightspeed.bean.base.GSResultData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LightCameraViewModel.sealIdenty(access_token:String,body: HashMap<String, Any>){
    val sealData = withContext(Dispatchers.IO) {
        cameraRepository.sealIdenty(access_token,body)
    }
    // Only Success updates sealIdentyData; failures keep the old value. LiveData value must be set
    // on the main thread, so callers run this there.
    if(sealData is GSResultData.Success){
        (sealIdentyData as MutableLiveData<Any?>).value = sealData.data
    }
}
