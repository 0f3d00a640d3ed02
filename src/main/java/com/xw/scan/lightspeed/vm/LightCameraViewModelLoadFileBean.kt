package com.xw.scan.lightspeed.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun LightCameraViewModel.loadFileBean(id: Int) {
    //文件信息
    fileBean = MutableLiveData()
    // fileBean was just replaced, so observers of the old instance get nothing; observe after
    // calling.
    viewModelScope.launch {
        val bean = cameraRepository.getFileInfo(id)
        fileBean.also {
            it.value = bean
        }
    }
}
