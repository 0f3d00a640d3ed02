package com.xw.scan.lightspeed.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.xw.scan.lightspeed.dao.FileDaoBean
import kotlinx.coroutines.launch

fun LightCameraViewModel.insertFile(keyEvent:String,photoDaoBean: FileDaoBean){
    viewModelScope.launch {
        // Each insert gets new LiveData instances for its status and id
        status = MutableLiveData()
        id = MutableLiveData()
        viewModelScope.launch {
            // These three events publish the returned id; any other event publishes itself as
            // status once its insert returns.
            when (keyEvent) {
                "save_id_insert","complate_insert_flod","save_tensile_insert" -> {
                    id.value =  cameraRepository.insertFile(photoDaoBean)
                }
                else->{
                    cameraRepository.insertFile(photoDaoBean)
                    status.value = keyEvent
                }
            }
        }
    }
}
