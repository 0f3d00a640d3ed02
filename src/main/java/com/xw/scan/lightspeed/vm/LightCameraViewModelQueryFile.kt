package com.xw.scan.lightspeed.vm

/**
 * 通过id搜索文件夹信息
 */
suspend fun LightCameraViewModel.queryFile(id:Int){
    // Whatever queryFile returns replaces fileBean directly, with no result check or dispatcher
    // switch.
    fileBean.value = cameraRepository.queryFile(id)
}
