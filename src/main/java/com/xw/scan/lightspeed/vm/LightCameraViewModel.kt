/*
 * Holds the camera screen's observable state and fills it from CameraRepositor: fixed lists of
 * card types and function titles, stored file records (query, insert, update, delete), and the
 * recognition and translation requests. Each public method runs its work in launchUI or
 * viewModelScope and ends by writing one LiveData field that the screen observes. Database reads
 * run under Dispatchers.IO and publish with postValue. Insert, delete and update replace the
 * status holder (insert also replaces id) with a new instance before writing to it, so only
 * observers of that new instance see the result.
 */
package com.xw.scan.lightspeed.vm

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.xw.scan.lightspeed.bean.BusinessLicenseResponse
import com.xw.scan.lightspeed.bean.CarQualityResponse
import com.xw.scan.lightspeed.bean.GSCardTypeBean
import com.xw.scan.lightspeed.bean.GSStretchRestoreResponse
import com.xw.scan.lightspeed.bean.LocationIdentyResponse
import com.xw.scan.lightspeed.bean.RedWineResponse
import com.xw.scan.lightspeed.bean.TranslationResponse
import com.xw.scan.lightspeed.bean.base.GSResultData
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.repository.CameraRepositor
import com.xw.scan.lightspeed.util.safeApiCall
import com.xw.scan.lightspeed.vm.base.LightBaseViewModel

import com.scan.recognition.result.bean.SealIdentyResponse
import com.scan.recognition.result.bean.CarIdentyResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

class LightCameraViewModel(val cameraRepository : CameraRepositor) : LightBaseViewModel(){
    /**
     * Titles of the camera functions, published by getFuncationData.
     */
    var functions = MutableLiveData<List<String>>()
    var fileList = MutableLiveData<List<FileDaoBean>>()
    var cardTypes = MutableLiveData<List<GSCardTypeBean>>()
    /**
     * Receives keyEvent once a delete, an update or an insert with an unlisted key has run.
     */
    var status = MutableLiveData<String>()
    /**
     * Receives the value returned by insertFile for the three listed insert keys.
     */
    var id = MutableLiveData<Long>()
    var fileBean = MutableLiveData<FileDaoBean>()
    val gXStretchRestoreData = MutableLiveData<GSStretchRestoreResponse>()
    val redWineData = MutableLiveData<RedWineResponse>()
    val carQualityData = MutableLiveData<CarQualityResponse>()
    val locationIdentyData = MutableLiveData<LocationIdentyResponse>()
    val carIdentyData = MutableLiveData<CarIdentyResponse>()
    val sealIdentyData = MutableLiveData<SealIdentyResponse>()
    val businessLicenseData = MutableLiveData<BusinessLicenseResponse>()
    val translation = MutableLiveData<TranslationResponse>()

    /**
     * Set by getTranslation when the request does not end in Success; this method only ever writes
     * true.
     */
    var tanslationsError = MutableLiveData<Boolean>()

    @SuppressLint("SuspiciousIndentation")
    fun getCardType() = launchUI {
        // Nine entries; only the first is built with true, and the other eight get false.
        var  carTypes = arrayListOf<GSCardTypeBean>()
            carTypes.add(GSCardTypeBean("银行卡",true))
            carTypes.add(GSCardTypeBean("身份证",false))
            carTypes.add(GSCardTypeBean("户口本",false))
            carTypes.add(GSCardTypeBean("户口本(双拼)",false))
            carTypes.add(GSCardTypeBean("护照",false))
            carTypes.add(GSCardTypeBean("驾驶证",false))
            carTypes.add(GSCardTypeBean("行驶证",false))
            carTypes.add(GSCardTypeBean("卡证",false))
            carTypes.add(GSCardTypeBean("卡证(双拼)",false))
        cardTypes.value = carTypes
    }

    /**
     * isagin 0 gives all three titles in order. Any other value keeps only the title for
     * contentType: for example isagin 1 with contentType 2 gives just the third title. A
     * contentType outside 0 to 2 publishes an empty list.
     */
    fun getFuncationData(isagin:Int,contentType:Int) = launchUI {
        var titlelist = arrayListOf<String>()
        if (isagin != 0){
            // Repeated entry: only the function matching the content type
            when(contentType){
                0->{
                    titlelist.add("文档扫描")
                }
                1->{
                    titlelist.add("")
                }
                2->{
                    titlelist.add("文字提取")
                }
            }
        }else{
            titlelist.add("文档扫描")
            titlelist.add("")
            titlelist.add("文字提取")
        }
        // The list is published once, after it is complete.
        functions.value = titlelist
    }

    fun queryFileList(query: String? = null) = launchUI {
        // LiveData's setValue must run on the main thread, so this IO block publishes with
        // postValue.
        withContext(Dispatchers.IO){
            var list = cameraRepository.queryFileList()
            fileList.postValue(list)
        }
    }

    fun insertFile(photoDaoBean: FileDaoBean, keyEvent: String)  = launchUI {
        // Each insert gets new LiveData instances for its status and id
        status = MutableLiveData()
        id = MutableLiveData()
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

    fun queryFile(fileId:Int) = launchUI {
        withContext(Dispatchers.IO){
            var daobean = cameraRepository.queryFile(fileId)
            fileBean.postValue(daobean)
        }
    }

    fun deleteFile(photoDaoBean: FileDaoBean, keyEvent: String)  = launchUI {
        // keyEvent reaches status only after deleteFile has returned.
        status = MutableLiveData<String>()
        cameraRepository.deleteFile(photoDaoBean)
        status.value = keyEvent
    }

    // Resets the status holder, then runs the file update in a nested coroutine
    fun updateFile(photoDaoBean: FileDaoBean?,keyEvent :String) {
        viewModelScope.launch {
            status= MutableLiveData()
            viewModelScope.launch {
                updateFileInner(photoDaoBean,keyEvent)
            }
        }
    }

    /** A null bean has nothing to store; status still receives keyEvent. */
    private suspend fun updateFileInner(photoDaoBean: FileDaoBean?,keyEvent: String) {
        photoDaoBean?.let { cameraRepository.updateFile(it) }
        status.value=keyEvent
    }

    /**
     * The repository calls run on IO. Only a Success result carries data; any other result
     * publishes null, so the observers can close their progress dialog.
     */
    fun stretchRestore(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.stretchRestore(access_token, body)
        gXStretchRestoreData.value = (data as? GSResultData.Success)?.data
    }

    /**
     * Same rule as stretchRestore: anything but Success publishes null.
     */
    fun redWine(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.redWine(access_token, body)
        redWineData.value = (data as? GSResultData.Success)?.data
    }

    fun carQuality(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.carQuality(access_token, body)
        carQualityData.value = (data as? GSResultData.Success)?.data
    }

    fun locationIdenty(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.locationIdenty(access_token, body)
        locationIdentyData.value = (data as? GSResultData.Success)?.data
    }

    fun carIdenty(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.carIdenty(access_token, body)
        carIdentyData.value = (data as? GSResultData.Success)?.data
    }

    fun sealIdenty(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.sealIdenty(access_token, body)
        sealIdentyData.value = (data as? GSResultData.Success)?.data
    }

    fun businessLicense(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.businessLicense(access_token, body)
        businessLicenseData.value = (data as? GSResultData.Success)?.data
    }

    fun getTranslation(access_token:String, mRequstBody:HashMap<String, RequestBody>,request_img_part:MultipartBody.Part) = launchUI  {
        // A failed request (no server) is an error too, through safeApiCall.
        when (val result = safeApiCall { cameraRepository.getTranslation(access_token, mRequstBody,request_img_part) }) {
            is GSResultData.Success -> {
                translation.value = result.data
            }
            is GSResultData.ErrorMessage, is GSResultData.Error -> {tanslationsError.value = true}
        }
    }

}
