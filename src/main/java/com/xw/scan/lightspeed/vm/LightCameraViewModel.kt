package com.xw.scan.lightspeed.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xw.scan.lightspeed.dao.FileDaoBean
import kotlinx.coroutines.launch

class LightCameraViewModel: ViewModel() {


    // Resets the status holder, then runs the file update in a nested coroutine
    fun updateFile(photoDaoBean: FileDaoBean,keyEvent :String) {
        viewModelScope.launch {
            // Observers attached to the previous holder see nothing from this update.
            status= MutableLiveData()
            // This starts only after the new holder is assigned, so the update sees the new one.
            viewModelScope.launch {
                updateFileInner(photoDaoBean,keyEvent)
            }
        }
    }


}
