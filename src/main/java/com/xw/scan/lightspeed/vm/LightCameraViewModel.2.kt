package com.xw.scan.lightspeed.vm

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.xw.scan.lightspeed.bean.BusinessLicenseResponse
import com.xw.scan.lightspeed.bean.CarQualityResponse
import com.xw.scan.lightspeed.bean.GSCardTypeBean
import com.xw.scan.lightspeed.bean.GSStretchRestoreResponse
import com.xw.scan.lightspeed.bean.LocationIdentyResponse
import com.xw.scan.lightspeed.bean.RedWineResponse
import com.xw.scan.lightspeed.bean.TranslationResponse
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.repository.CameraRepositor
import com.xw.scan.lightspeed.vm.base.LightBaseViewModel

import identify.client.data.result.model.SealIdentyResponse
import identify.client.data.result.model.PermissionRequester

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

class LightCameraViewModel(val cameraRepository : CameraRepositor) : LightBaseViewModel(){
    var functions = MutableLiveData<List<String>>()
    var fileList = MutableLiveData<List<FileDaoBean>>()
    var cardTypes = MutableLiveData<List<GSCardTypeBean>>()
    var status = MutableLiveData<String>()
    var id = MutableLiveData<Long>()
    var fileBean = MutableLiveData<FileDaoBean>()
    val GXStretchRestoreData = MutableLiveData<GSStretchRestoreResponse>()
    val redWineData = MutableLiveData<RedWineResponse>()
    val carQualityData = MutableLiveData<CarQualityResponse>()
    val locationIdentyData = MutableLiveData<LocationIdentyResponse>()
    val carIdentyData = MutableLiveData<PermissionRequester>()
    val sealIdentyData = MutableLiveData<SealIdentyResponse>()
    val businessLicenseData = MutableLiveData<BusinessLicenseResponse>()
    val translation = MutableLiveData<TranslationResponse>()

    var tanslationsError = MutableLiveData<Boolean>()

    @SuppressLint("SuspiciousIndentation")
    fun getCardType() = launchUI {
        var  carTypes = arrayListOf<GSCardTypeBean>()
            // Only the first card type starts selected, so the list opens on this entry.
            carTypes.add(GSCardTypeBean("银行卡",true))
            carTypes.add(GSCardTypeBean("身份证",false))
            carTypes.add(GSCardTypeBean("户口本",false))
            carTypes.add(GSCardTypeBean("户口本(双拼)",false))
            carTypes.add(GSCardTypeBean("护照",false))
            carTypes.add(GSCardTypeBean("驾驶证",false))
            carTypes.add(GSCardTypeBean("行驶证",false))
            carTypes.add(GSCardTypeBean("卡证",false))
            carTypes.add(GSCardTypeBean("卡证(双拼)",false))
        // Assigning value directly only works on the main thread, because LiveData throws when it
        // is set from a background thread.
        cardTypes.value = carTypes
    }

    /**
     * With isagin nonzero the list holds only the entry for contentType, and any contentType other
     * than 0, 1 or 2 leaves it empty. With isagin zero all three are listed, so each index equals
     * its contentType.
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
        functions.value = titlelist
    }

    fun queryFileList(query: String? = null) = launchUI {
        // The query runs off the main thread, so the result must go through postValue rather than
        // value.
        withContext(Dispatchers.IO){
            var list = cameraRepository.queryFileList()
            fileList.postValue(list)
        }
    }

    /**
     * Nothing is posted after the insert. Observers see the new row only after queryFileList runs
     * again.
     */
    fun insertFile(photoDaoBean: FileDaoBean, keyEvent: String)  = launchUI {
        withContext(Dispatchers.IO){
            cameraRepository.insertFile(photoDaoBean)
        }
    }

    fun queryFile(fileId:Int) = launchUI {
        withContext(Dispatchers.IO){
            var daobean = cameraRepository.queryFile(fileId)
            fileBean.postValue(daobean)
        }
    }

    fun deleteFile(photoDaoBean: FileDaoBean, keyEvent: String)  = launchUI {
        cameraRepository.deleteFile(photoDaoBean)
    }

    fun updateFile(photoDaoBean: FileDaoBean, keyEvent: String)  = launchUI {
        cameraRepository.updateFile(photoDaoBean)
    }

    /**
     * postValue hands the result to the main thread. If several calls finish before it runs,
     * observers receive only the last result.
     */
    fun stretchRestore(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.stretchRestore(access_token, body)
        GXStretchRestoreData.postValue(data)
    }

    fun redWine(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.redWine(access_token, body)
        redWineData.postValue(data)
    }

    fun carQuality(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.carQuality(access_token, body)
        carQualityData.postValue(data)
    }

    fun locationIdenty(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.locationIdenty(access_token, body)
        locationIdentyData.postValue(data)
    }

    fun carIdenty(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.carIdenty(access_token, body)
        carIdentyData.postValue(data)
    }

    fun sealIdenty(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.sealIdenty(access_token, body)
        sealIdentyData.postValue(data)
    }

    fun businessLicense(access_token:String, body:HashMap<String, String>) = launchUI  {
        val data = cameraRepository.businessLicense(access_token, body)
        businessLicenseData.postValue(data)
    }

    fun getTranslation(access_token:String, mRequstBody:HashMap<String, RequestBody>,request_img_part:MultipartBody.Part) = launchUI  {
        val data = cameraRepository.getTranslation(access_token, mRequstBody,request_img_part)
        translation.postValue(data)
    }

}
