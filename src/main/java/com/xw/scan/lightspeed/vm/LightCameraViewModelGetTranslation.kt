package com.xw.scan.lightspeed.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.xw.scan.lightspeed.bean.base.GSResultData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

fun LightCameraViewModel.getTranslation(
    access_token:String,
    mRequstBody: HashMap<String, Any?>,
    request_img_part: MultipartBody.Part) {
    viewModelScope.launch {
        // The repository call runs on IO; the result returns to the viewModelScope dispatcher,
        // where LiveData values are set.
        val result:GSResultData<*> = withContext(Dispatchers.IO) {
            cameraRepository.getTranslation(access_token, mRequstBody, request_img_part)
        }

        // Any other result type changes neither translation nor the error flag.
        when (result) {
            is GSResultData.Success -> {
                (translation as MutableLiveData<Any?>).value = result.data
            }
            is GSResultData.ErrorMessage -> {tanslationsError.value = true}
        }
    }
}
