package com.xw.scan.lightspeed.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.xw.scan.lightspeed.dao.FileDaoBean
import kotlinx.coroutines.launch

internal fun LightCameraViewModel.deleteFileAndSetStatus(
    photoDaoBean: FileDaoBean,
    keyEvent: String
) {
    // Each call replaces status with a new LiveData, so existing observers never receive this
    // keyEvent.
    status = MutableLiveData<String>()
    viewModelScope.launch {
        cameraRepository.deleteFile(photoDaoBean)
        status.value = keyEvent
    }
}
