package com.xw.scan.lightspeed.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun LightCameraViewModel.launchFileListQuery() {
    // Runs on viewModelScope, so clearing the ViewModel cancels a pending query.
    viewModelScope.launch {
        loadFileList()
    }
}
