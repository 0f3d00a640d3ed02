package com.xw.scan.lightspeed.vm

import androidx.lifecycle.MutableLiveData
import com.xw.scan.lightspeed.bean.base.GSResultData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LightCameraViewModel.redWine(access_token:String,body: HashMap<String, Any>){
    val wineData = withContext(Dispatchers.IO) {
        cameraRepository.redWine(access_token,body)
    }
    // Only Success updates redWineData; failures keep the old value. LiveData value must be set on
    // the main thread, so callers run this there.
    if(wineData is GSResultData.Success){
        (redWineData as MutableLiveData<Any?>).value = wineData.data
    }
}
