package com.xw.scan.lightspeed.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.xw.scan.lightspeed.bean.base.GSResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

fun LightCameraViewModel.stretchRestore(
    access_token: String,
    body: HashMap<String, Any>
) {
    viewModelScope.launch {
        // The repository call runs on IO; only a Success result reaches gXStretchRestoreData, and
        // any other result leaves it unchanged.
        when (val data = withContext(Dispatchers.IO) {
            cameraRepository.stretchRestore(access_token, body)
        }) {
            is GSResultData.Success -> {
                (gXStretchRestoreData as MutableLiveData<Any?>).value = data.data
            }
        }
    }
}
