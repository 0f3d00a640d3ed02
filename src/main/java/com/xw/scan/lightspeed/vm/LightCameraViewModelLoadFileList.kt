package com.xw.scan.lightspeed.vm

suspend fun LightCameraViewModel.loadFileList() {
    // Setting value needs the main thread, so call this from a main-dispatcher coroutine.
    fileList.value = cameraRepository.getFileList()
}
