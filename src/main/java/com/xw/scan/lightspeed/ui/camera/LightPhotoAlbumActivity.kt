/*
 * Lets the user pick pictures from the device's image store and returns copies of them to the
 * calling screen. Once storage permission is granted, getSystemPhotoList fills paths with image
 * files that exist and hands the list to the adapter. Taps on an item's choose icon change the
 * selection and the count isSelectorNumber, within the limit numberTip set from the intent. The
 * next-step button runs showProgress through loadInter, which copies each chosen file into the
 * app's save location while a progress dialog counts up. toPreview then packs the copied paths
 * into a Photo and finishes with result code 701 and the extra "photos".
 */
package com.xw.scan.lightspeed.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.adapter.GSXChoosePictureAdapter
import com.xw.scan.lightspeed.bean.GSPhotoAlbumBean
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.dialog.GSPermissionsTipDialog
import com.xw.scan.lightspeed.dialog.GSProgressDialog
import com.xw.scan.lightspeed.ext.copySdcardFile
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.ui.lightscan.LightFileUtilSup
import com.xw.scan.lightspeed.util.Light2DateUtils
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightToastUtils
import java.io.File
import com.tbruyelle.rxpermissions2.RxPermissions

class LightPhotoAlbumActivity: BaseLightActivity() {
    /**
     * Every image found by getSystemPhotoList, in cursor order; positions from item clicks index
     * into this list.
     */
    private var paths = mutableListOf<GSPhotoAlbumBean>()
    private val mAdapter:GSXChoosePictureAdapter by lazy {
         GSXChoosePictureAdapter(this)
    }
    /**
     * Absolute paths of the copies made by showProgress, in the order of paths; this is what the
     * result Photo carries.
     */
    private var photos = mutableListOf<String>()
    /**
     * Chooses the label in toPreview and whether selection is single (3, 4, 5, 7, 8) or multiple.
     */
    private var contentType = 0
    private var cardType:String? = null
    /**
     * Largest number of pictures allowed in multiple-selection mode; it stays 20 unless the card
     * type or isagin changes it in initView.
     */
    private var numberTip = 20
    /**
     * Number of pictures currently chosen; showProgress also uses it as the progress total and as
     * the count that opens the preview.
     */
    private var isSelectorNumber = 0
    private var isSelectorqNumber = 0
    private var isLoad = false
    private  var dialogGX:GSProgressDialog? = null
    private  var zmPermissionsDialogPermissionsTipDialog:GSPermissionsTipDialog? = null
    private var isagin = 0

    private val permissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    //权限处理
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        val request = RxPermissions(this)
            .request(*permissions)
        // A granted result loads the gallery; a refusal that allows a rationale lets the dialog
        // ask again, and any other refusal leads to the app's system settings page.
        request.subscribe { permissionResult ->
            when {
                permissionResult.granted -> {
                  getSystemPhotoList(this)
                }
                permissionResult.shouldShowRequestPermissionRationale -> {
                    //拒绝权限弹窗
                    showPermissionDialog(1)
                }
                else -> {
                    //拒绝权限弹窗
                    showPermissionDialog(2)
                }
            }
        }
    }

    private fun showPermissionDialog(requestType:Int) {
        if(zmPermissionsDialogPermissionsTipDialog == null){
            zmPermissionsDialogPermissionsTipDialog = GSPermissionsTipDialog(this)
        }
        // The listener is replaced on every call, so a reused dialog acts on the requestType of
        // the latest refusal.
        zmPermissionsDialogPermissionsTipDialog!!.setOnSelectButtonListener(object :GSPermissionsTipDialog.OnSelectQuitListener{
            override fun sure() {
                when(requestType){
                    1->{ //再次申请权限
                        checkAndRequestPermission()
                    }
                    else ->{ //设置权限
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // A package URI built from this app's packageName opens its own details
                        // page, where storage access can be switched on by hand.
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    }
                }
            }
        })
        zmPermissionsDialogPermissionsTipDialog!!.show()
    }

    @SuppressLint("SuspiciousIndentation")
    private fun showProgress(){
        // A fresh list on each run keeps paths from an earlier run out of this result.
        photos = mutableListOf<String>()
        if(dialogGX == null){
            dialogGX = GSProgressDialog(this)
        }
        dialogGX!!.showDialog(supportFragmentManager)

        // Shows 0 of isSelectorNumber before the first copy finishes.
        updateProgress(0)
        val size =  paths.size
        var  jibum = 0
        for(i in 0 until  size){
            if(paths[i].isChoose){
                // A chosen entry whose file was deleted after the gallery loaded is skipped and
                // not counted in jibum.
                if(paths[i].path.isNullOrEmpty() || !File(paths[i].path).exists())
                      continue
                // Each copy gets a new file named by the current time in milliseconds and its index,
                // so copies made within one millisecond do not overwrite each other.
                val saveFile = LightFileUtilSup.getSaveFile(this,"${System.currentTimeMillis()}_$i.jpg")
                val sourcePath = paths[i].path
                //本地文件复制
                sourcePath.copySdcardFile(saveFile.absolutePath)
                photos.add(saveFile.absolutePath)
                // jibum counts the copies made so far; with 3 chosen pictures the dialog steps
                // through 1, 2 and 3 of 3.
                jibum += 1
                updateProgress(jibum)
                // The preview opens here once the number of copied files equals the selected
                // count, so every chosen picture is copied before the screen closes.
                if(photos.size == isSelectorNumber ){
                    //跳转预览
                    dialogGX?.dismiss()
                    toPreview()
                }
            }
        }
        // A chosen picture whose file is gone was skipped, so the count above never matched: the
        // preview opens with the pictures that were copied.
        if (photos.size < isSelectorNumber) {
            dialogGX?.dismiss()
            // If no chosen file could be copied, the dialog closes and the screen stays open with
            // nothing returned.
            if (photos.isNotEmpty()) toPreview()
        }
    }

    private fun showView(){
        // Copying starts only when loadInter invokes this callback.
        loadInter(this) {
            showProgress()
        }
    }

    private fun toPreview() {

        // The label names the result; a contentType outside 0 to 10 gives an empty label.
        val tip = when(contentType){
            0-> "文档扫描"
            1-> "证件扫描"
            2-> "文字提取"
            3-> "红酒识别"
            4-> "试卷分析"
            5-> "格式转换"
            6-> "拍照翻译"
            7 -> "车辆合格证识别"
            8 -> "地标识别"
            9 -> "车型识别"
            10 -> "印章识别"
            else -> ""
        }

        // One timestamp serves both the dated title and the last Photo field, so the two match; a
        // null cardType is stored as an empty string.
        val currentTimeMillis = System.currentTimeMillis()
        val photo = Photo(
            photos, tip,
            tip + Light2DateUtils.convertMsToDate1(currentTimeMillis),
            cardType ?: "", 0, currentTimeMillis
        )

        val intent = Intent()
        intent.putExtra("photos", photo)
        // The caller receives result code 701 with the extra "photos"; finish closes this screen
        // right after.
        setResult(701, intent)
        finish()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_photo_album
    }

    private fun updateProgress(pocess:Int){
        runOnUiThread {
            dialogGX?.let {
                // Progress is posted to the main thread and dropped while the dialog is not
                // showing, for example after it was dismissed.
                if( it.dialog?.isShowing == true){
                    it.updateProgress(pocess,isSelectorNumber )
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initClick()
        val intent = getIntent()
        if (intent != null) {
            contentType = intent.getIntExtra("contentType", 0)
            isSelectorqNumber = intent.getIntExtra("isSelectorqNumber",0)
            isagin = intent.getIntExtra("isagin", 0)
            val stringExtra = intent.getStringExtra("cardType")
            if(stringExtra != null){
                cardType = stringExtra
                // The two-sided types and 身份证 allow 2 pictures; the other listed types keep 20, as
                // does a type that is not listed.
                when(cardType){
                    "卡证(双拼)"->{
                        numberTip = 2
                    }
                    "卡证"->{
                        numberTip = 20
                    }
                    "护照"->{
                        numberTip = 20
                    }
                    "户口本"->{
                        numberTip = 20
                    }
                    "行驶证"->{
                        numberTip = 20
                    }
                    "身份证"->{
                        numberTip = 2
                    }
                    "银行卡"->{
                        numberTip = 20
                    }
                    "驾驶证"->{
                        numberTip = 20
                    }
                    "户口本(双拼)"->{
                        numberTip = 2
                    }
                }
            }
            // A nonzero isagin overrides the card-type limit: with isagin 1 and isSelectorqNumber
            // 3, numberTip becomes 3.
            if(isagin != 0){
                numberTip = isSelectorqNumber
            }
        }

        val tabTopTitle = findViewById<View>(R.id.ly_top_title)
        LightStatusBarUtil.setPaddingSmart(this, tabTopTitle)
        // The gallery loads only from the permission callback, so the list stays empty until
        // access is granted.
        checkAndRequestPermission()
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.iv_choose_state ->{
                     // 红酒识别、试卷分析、格式转换、车辆合格证识别、地标识别 只能单选
                    if(contentType == 3 || contentType == 4 || contentType == 5 || contentType == 7 || contentType == 8){
                        mAdapter.updateSingleItems(position)
                        // In this mode the count is set to 1 on every tap.
                        isSelectorNumber = 1
                    }
                    else {
                        // At the limit, only a tap on an unchosen picture is refused, and a chosen
                        // one can still be deselected. With numberTip 2 and two pictures chosen, a
                        // third shows the toast and the count stays 2.
                        if(isSelectorNumber == numberTip&&!paths[position].isChoose && contentType != 4){
                            LightToastUtils.showShort("最多支持选择${numberTip}张")
                        }
                        else {
                            mAdapter.updateItems(position)
                            // The count follows isChoose as read after updateItems returns, so it
                            // rises on a select and falls on a deselect.
                            if(paths[position].isChoose){
                                isSelectorNumber += 1
                            }
                            else{
                                isSelectorNumber -= 1
                            }
                        }

                    }

                    findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片${isSelectorNumber}张"

                }
            }
        }
        val findViewById  = findViewById<TextView>(R.id.tv_next_step)
        LightRxUtils.doubleClick(findViewById , object : LightRxUtils.OnEvent {
            override fun onEventClick() {
               // With nothing chosen the button only shows a toast.
               if(isSelectorNumber > 0){
                   if(!isLoad){
                       showView()
                   }
               }
                else{
                    LightToastUtils.showShort("请选择图片")
               }
            }
        })
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    fun getSystemPhotoList(context: Context) {
        // Clearing first lets a repeated grant rebuild the list instead of appending duplicates.
        paths.clear()
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI // 外部存储

        val contentResolver = context.contentResolver
        val cursor: Cursor? = contentResolver.query(
            uri,
            null,
            null,
            null,
            null
        )
        // On a null or empty cursor, only releases below 14 return early; an empty cursor on newer
        // releases runs the loop zero times and shows an empty list.
        if (cursor == null || cursor.count <= 0) {
            try {
                val sdkVersion = Build.VERSION.SDK
                if (sdkVersion.toInt() < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }

        while (cursor!!.moveToNext()) {
            val filePath =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))

            //获取文件的后缀名 判断是否为想要的文件格式
            val ext: String =
                filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length)
                    .lowercase()
            if (ext == "jpg" || ext == "png" || ext == "jpeg" || ext=="bmp") {
                // Store rows whose file no longer exists are left out, so each listed path pointed
                // to a real file when the list was loaded.
                if (File(filePath).exists()){
                    val path = GSPhotoAlbumBean()
                    path.path = filePath
                    paths.add(path)
                }
            }
        }

        //关闭数据库连接
        cursor.close()

        val rv = findViewById<RecyclerView>(R.id.rv_photo_album)
        rv!!.adapter = mAdapter
        // setNewInstance takes paths as the adapter's data, and the click handler reads selection
        // state from the same list.
        mAdapter.setNewInstance(paths)
    }

    override fun initData() {
    }
}
