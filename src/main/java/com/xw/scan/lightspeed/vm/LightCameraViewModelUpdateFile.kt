package com.xw.scan.lightspeed.vm

import androidx.lifecycle.viewModelScope
import com.xw.scan.lightspeed.dao.FileDaoBean
import kotlinx.coroutines.launch

fun LightCameraViewModel.updateFile(photoDaoBean: FileDaoBean,keyEvent: String) {
    viewModelScope.launch {
        launch {
            cameraRepository.updateFile(photoDaoBean)
            // status receives keyEvent only after updateFile returns without throwing.
            status.value=keyEvent
        }
    }
}
