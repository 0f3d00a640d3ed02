/*
 * After a scan, this screen shows the Photo passed in the intent: its title, its first page and
 * its page count. From here the user can rename it, pick a destination folder, save the pages to
 * the gallery, share them as images or as a PDF, or finish. The folder picked in
 * GSFileButtomDialog is kept in level, positon, childPositon and the data lists. toComplate later
 * reads those fields to insert a new top-level FileDaoBean, or to append a file entry to a
 * folder's JSON fileDaoBeans and update that folder through the view model. toNext then waits on
 * the view model's status or id LiveData, sets the refresh flag and leaves the screen.
 */
package com.xw.scan.lightspeed.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.dialog.GSCommonTipDialog
import com.xw.scan.lightspeed.dialog.GSEditContentDialog
import com.xw.scan.lightspeed.dialog.GSFileButtomDialog
import com.xw.scan.lightspeed.dialog.GSPermissionsTipDialog
import com.xw.scan.lightspeed.dialog.GSProgressDialog
import com.xw.scan.lightspeed.ext.copySdcardFile
import com.xw.scan.lightspeed.ext.loadFull
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.base.BaseLightVMActivity
import com.xw.scan.lightspeed.ui.lightscan.LightShareFileScan
import com.xw.scan.lightspeed.util.LightFileUtils
import com.xw.scan.lightspeed.util.LightMmkvUtil
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightToastUtils
import com.xw.scan.lightspeed.vm.LightCameraViewModel
import kotlinx.android.synthetic.main.activity_scan_save.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList

class LightScanSaveActivity : BaseLightVMActivity<LightCameraViewModel>() {
    override fun startObserve() {

    }

    /**
     * The scanned document read from the "photos" extra; its title, creatTime and level are
     * changed in place and it is then passed on to LightComplateActivity.
     */
    var photos: Photo? = null
    /**
     * Read from the "contentType" extra (default 0) and copied into FileDaoBean.type; the value 5
     * makes toNext finish without opening LightComplateActivity.
     */
    var contentType = 0
    var cardType: String? = null
    var GXFileButtomDialog: GSFileButtomDialog? = null
    /**
     * Top-level entries handed back by the folder dialog; positon indexes into it for levels 1 and
     * 2. While it is empty, toComplate inserts at top level whatever level holds.
     */
    var datas: MutableList<FileDaoBean> = ArrayList()
    /**
     * Only the folder entries inside datas[positon], rebuilt in the save callback for level 2, so
     * childPositon counts folders only.
     */
    var childDatas: MutableList<FileDaoBean> = ArrayList()
    /**
     * 0 is the documents home, 1 is inside datas[positon] and 2 is inside
     * childDatas[childPositon]; this value picks the branch in toComplate.
     */
    var level = 0
    var positon = 0
    var childPositon = 0
    /**
     * Full child list of datas[positon] as the dialog supplied it, files included; it is nullable,
     * and toComplate falls back to childDatas when it is null.
     */
    var childDatasAll: MutableList<FileDaoBean>? = ArrayList()
    var childTwoDatasAll: MutableList<FileDaoBean>? = ArrayList()
    var editContentDialog: GSEditContentDialog? = null
    var permissionDialog: GSPermissionsTipDialog? = null
    var commonTipDialog: GSCommonTipDialog? = null
    /**
     * Starts as the id from the folder dialog, is replaced by the inserted row id on an insert,
     * and is sent as the "id" extra.
     */
    var savedId = 0
    var dialogGX: GSProgressDialog? = null
    /**
     * Set in toComplate before the database call; both observers in toNext open the next screen
     * only while it is true.
     */
    var isComplate = false
    /**
     * Nothing in this class sets it, so every tap on the complete button reaches showView.
     */
    var isLoad = false
    override fun setLayoutId(): Int {
        return R.layout.activity_scan_save
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val rl_top = findViewById<RelativeLayout>(R.id.rl_top)
        LightStatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setImageResource(R.mipmap.ic_home_back)
        iv_back.setOnClickListener {
            showBackTip()
        }
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType")
            if (null != photos) {
                tv_title.text = photos!!.title
                // Only the first page is loaded as the preview, which needs paths to hold at least
                // one entry.
                Glide.with(this).load(photos!!.paths!![0]).into(iv_photo)
                tv_photo_number.text = "${photos!!.paths!!.size}"
            }
        }
        tv_title.setOnClickListener {
            // The dialog is built once, with the title as it stood on the first tap, and is reused
            // on every later tap.
            if (editContentDialog == null) {
                val content = photos!!.title
                editContentDialog = GSEditContentDialog(this, "重命名", "重命名",content)
            }
            // The listener is set again on each tap and replaces the previous one.
            editContentDialog!!.setConfirmListen(object : GSEditContentDialog.OnClickListen {
                override fun onClickConfrim(content: String) {
                    // An empty entry is ignored. A new title goes into both the view and photos,
                    // so the saved bean and the next screen receive it.
                    if (TextUtils.isEmpty(content).not()) {
                        tv_title.text = content
                        if (photos != null) photos!!.title = content
                    }
                }

            })
            editContentDialog!!.show()
        }
        tv_save_index.setOnClickListener {
            // A new dialog is built on each tap and given the view model, from which it reads the
            // folders.
            GXFileButtomDialog = GSFileButtomDialog(this, mViewModel)
            GXFileButtomDialog!!.showNow(supportFragmentManager, "fileButtomDialog")
            GXFileButtomDialog!!.setOnSelectSaveListener(object : GSFileButtomDialog.OnSelectSaveListener {
                override fun save(
                    id: Int,
                    datas: MutableList<FileDaoBean>,
                    level: Int,
                    positon: Int,
                    childPositon: Int,
                    childDatasAll: MutableList<FileDaoBean>,
                    childTwoDatasAll: MutableList<FileDaoBean>
                ) {
                    savedId = id
                    // childDatas is cleared before the level-2 rebuild below, so picking a folder
                    // twice does not add its siblings twice.
                    this@LightScanSaveActivity.childDatas.clear()
                    this@LightScanSaveActivity.datas = datas
                    this@LightScanSaveActivity.level = level
                    this@LightScanSaveActivity.positon = positon
                    this@LightScanSaveActivity.childPositon = childPositon
                    this@LightScanSaveActivity.childDatasAll = childDatasAll
                    this@LightScanSaveActivity.childTwoDatasAll = childTwoDatasAll
                    // The label names the chosen place: the home label for level 0, the top
                    // folder's title for level 1, and for level 2 the title of the picked
                    // subfolder.
                    if (level == 0) {
                        tv_save_index.text = "文档首页"
                    } else if (level == 1) {
                        tv_save_index.text = datas[positon].title.toString()
                    } else {
                        // For level 2 the parent's JSON child list is parsed and only its folders
                        // are kept. For example, with children [file, folderA, folderB] and
                        // childPositon 1, the label reads folderB.
                        if (!TextUtils.isEmpty(datas[positon].fileDaoBeans)) {
                            val type: Type = object : TypeToken<List<FileDaoBean?>?>() {}.type
                            val children: List<FileDaoBean> =
                                Gson().fromJson(this@LightScanSaveActivity.datas[positon].fileDaoBeans, type)
                            if (children.isNotEmpty()) {
                                for (childs in children) {
                                    if (childs.isFolder) {
                                        this@LightScanSaveActivity.childDatas.add(childs)
                                    }
                                }
                            }
                            tv_save_index.text = this@LightScanSaveActivity.childDatas[childPositon].title.toString()
                        }
                    }

                }
            })
        }
        // The album save asks for storage read and write first; saveAlbum runs only when the
        // result is granted and the type is 1.
        LightRxUtils.doubleClick(tv_save_album, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission2(1)
            }
        })
        LightRxUtils.doubleClick(tv_share_photo, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // A single page is shared as one File; several pages go out together as a list.
                loadInter(this@LightScanSaveActivity) {
                    if (photos != null) {
                        if (photos!!.paths!!.size == 1) {
                            val filePath: String = photos!!.paths!![0]
                            val file = File(filePath)
                            LightShareFileScan.openFileByApp(this@LightScanSaveActivity, file)
                        } else {
                            val files: MutableList<File> = ArrayList<File>()
                            for (filePath in photos!!.paths!!) {
                                val file = File(filePath)
                                files.add(file)
                            }
                            LightShareFileScan.openFileByApp(this@LightScanSaveActivity, files)
                        }
                    }
                }

            }
        })
        LightRxUtils.doubleClick(tv_share_pdf, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                if (photos != null) {
                    // The PDF is named from the current millis and placed in the app-name folder
                    // under the root path returned by LightFileUtils.
                    val rootPath = LightFileUtils.getRootPath()
                    val path = rootPath.path + "/" + resources.getString(R.string.app_name)
                    val filePDF = File(path + "/" + System.currentTimeMillis() + ".pdf")
                    if (dialogGX == null) {
                        dialogGX = GSProgressDialog(this@LightScanSaveActivity)
                    }
                    dialogGX!!.showDialog(supportFragmentManager)
                    var finish = 0
                    updateProgress(finish)
                    // Each page goes into the same target file through imageToPDF, and progress is
                    // raised before each page. With 3 pages it reports 0, then 1, 2 and 3.
                    for (filePath in photos!!.paths!!) {
                        updateProgress(++finish)
                        LightShareFileScan.imageToPDF(filePath, filePDF.absolutePath)
                    }
                    // After the loop, finish always equals the page count, so the dialog is
                    // dismissed and the PDF opens if the file was written.
                    if (finish == photos!!.paths!!.size) {
                        if (dialogGX != null) dialogGX!!.dismiss()
                        if (filePDF.exists()) {
                            LightShareFileScan.openPdfByApp(this@LightScanSaveActivity, filePDF)
                        }
                    }
                }
            }
        })
        LightRxUtils.doubleClick(tv_complate, object : LightRxUtils.OnEvent {
            @SuppressLint("SuspiciousIndentation")
            override fun onEventClick() {
                if (isLoad.not()) {
                    showView()
                }

            }
        })
    }


    /**
     * Back always goes through the discard prompt instead of closing at once.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initVM(): LightCameraViewModel {
        return getViewModel<LightCameraViewModel>()
    }

    /**
     * The prompt is built once; confirming it finishes the activity, and the captured pages are
     * not saved.
     */
    private fun showBackTip() {
        if (commonTipDialog == null)
            commonTipDialog = GSCommonTipDialog(
                this,
                "提示",
                "返回将放弃已拍摄页面，确认返回吗？"
            )
        commonTipDialog!!.setConfirmListen(object : GSCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        commonTipDialog!!.show()
        // The message is set again after show on the reused dialog.
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")
    }
    /**
     * Both storage permissions are requested together by checkAndRequestPermission2.
     */
    val ss1 = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2(type: Int) {
        // Each call makes a new request and subscription. Both denial branches lead to the same
        // settings prompt.
        RxPermissions(this)
            .request(
                *ss1
            ).subscribe {
                if (it.granted) {
                    if (type == 1) saveAlbum()
                } else {
                    if (!it.shouldShowRequestPermissionRationale) {
                        //权限全部拒绝且选中不在提示指导去设置
                        showWaringDialog()
                    } else {
                        //权限全部拒绝 未选中不在提示 指导开启权限
                        showWaringDialog()

                    }

                }
            }
    }
    /**
     * The finishing steps in toComplate run inside the callback passed to loadFull.
     */
    private fun showView() {
        loadFull(this){
          toComplate()
        }

    }
    /**
     * The dialog is built once. Its confirm button opens this app's details page in system
     * settings with request code 799.
     */
    private fun showWaringDialog() {
        if (permissionDialog == null) {
            permissionDialog =
                GSPermissionsTipDialog(this@LightScanSaveActivity)
        }
        permissionDialog!!.setOnSelectButtonListener(object :
            GSPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                permissionDialog!!.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivityForResult(intent, 799)
            }

        })
        permissionDialog!!.show()
    }
    /**
     * Posted to the UI thread, and it acts only while the progress dialog is showing. The total is
     * always the page count, so index 2 of 3 pages reports 2 of 3.
     */
    private fun updateProgress(index: Int) {
        runOnUiThread {
            if (dialogGX != null && null != dialogGX!!.dialog) {
                if (dialogGX!!.dialog!!.isShowing) {
                    dialogGX!!.updateProgress(
                        index,
                        photos!!.paths!!.size
                    )
                }
            }
        }
    }
    /**
     * Each page is copied into the app-name folder under the root path, registered in MediaStore
     * as a PNG, and announced to the media scanner. One toast follows, after every page.
     */
    private fun saveAlbum() {
        if (photos != null) {
            val rootPath = LightFileUtils.getRootPath()
            val path = rootPath.path + "/" + resources.getString(R.string.app_name)
            var index = 0
            updateProgress(index)
            for (filePath in photos!!.paths!!) {
                updateProgress(++index)
                val dir = File(path)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // The index goes from 1 up, so pages saved within the same millisecond still get
                // distinct names, for example <millis>_1.png and <millis>_2.png.
                val file = File(path, System.currentTimeMillis().toString() + "_" + index + ".png");
                copySdcardFile(filePath, file.absolutePath)
                val values = ContentValues()
                // From Android 10 on, MediaStore takes no file path: the page is written through
                // it into Pictures/<app name>.
                if (Build.VERSION.SDK_INT < 29) values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                else values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + resources.getString(R.string.app_name))
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                values.put(
                    MediaStore.Images.Media.MIME_TYPE,
                    "image/png"
                )
                val uri = contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
                // On Android 10 and up, the bytes of the source page, not of the copy, are written
                // into the new MediaStore entry.
                if (Build.VERSION.SDK_INT >= 29 && uri != null) contentResolver.openOutputStream(uri)?.use { it.write(File(filePath).readBytes()) }
                sendBroadcast(Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.absolutePath)
                )
                )
            }
            LightToastUtils.showShort("保存成功")
        }
    }
    /**
     * Shows progress from 0, marks the save as complete, then picks the insert or update path from
     * the stored selection.
     */
    private fun toComplate() {
        if (dialogGX == null) dialogGX = GSProgressDialog(this)
        dialogGX!!.showDialog(supportFragmentManager)
        updateProgress(0)
        isComplate = true
        if (datas.size > 0) {
            if (level == 0) {
                insertFile()
            } else if (level == 1) {
                // Level 1 builds a file bean whose images field is the JSON list of page paths,
                // and stamps the same time and level on photos.
                val photo = FileDaoBean()
                photo.isFolder = false
                photo.title = photos!!.title
                photo.creatTime = System.currentTimeMillis()
                photos!!.creatTime = photo.creatTime!!
                photo.level = 1
                photos!!.level = 1
                photo.type = contentType
                photo.cardType = cardType ?: ""
                val paths: MutableList<String> = ArrayList()
                for (i in photos!!.paths!!.indices) {
                    paths.add((photos!!.paths!![i]))
                    updateProgress(i + 1)
                }
                photo.images = Gson().toJson(paths)
                // The new bean is added to childDatas and to childDatasAll. childDatasAll is
                // serialized when present, because childDatas holds only folders. The result
                // becomes the parent's child list.
                childDatas.add(photo)
                if (childDatasAll != null)
                    childDatasAll!!.add(photo)
                datas[positon].fileDaoBeans = Gson().toJson(if (childDatasAll == null) childDatas else childDatasAll)
                updateFile(datas[positon])
            } else if (level == 2) {
                // Level 2 adds the bean to the picked subfolder's own JSON list, starting from an
                // empty list when that folder has none.
                val photo = FileDaoBean()
                photo.isFolder = false
                photo.title = photos!!.title
                photo.creatTime = System.currentTimeMillis()
                photos!!.creatTime = photo.creatTime!!
                photo.level = 2
                photos!!.level = 2
                photo.type = contentType
                photo.cardType = cardType ?: ""
                val paths: MutableList<String> = ArrayList()
                for (i in photos!!.paths!!.indices) {
                    paths.add((photos!!.paths!![i]))
                    updateProgress(i + 1)
                }
                photo.images = Gson().toJson(paths)
                val type: Type = object : TypeToken<List<FileDaoBean?>?>() {}.type
                var twoChlids: MutableList<FileDaoBean> = ArrayList()
                if (TextUtils.isEmpty(childDatas[childPositon].fileDaoBeans).not()) {
                    twoChlids = Gson().fromJson(childDatas[childPositon].fileDaoBeans, type)

                }
                twoChlids.add(photo)
                childDatas[childPositon].fileDaoBeans = Gson().toJson(twoChlids)
                // The parent's list is rebuilt as its folders followed by its files. For example,
                // [file1, folderA] with childPositon 0 gives folderA the new page and becomes
                // [folderA, file1].
                if (childDatasAll != null) {
                    for (i in childDatasAll!!.indices) {
                        if (childDatasAll!![i].isFolder.not())
                            childDatas.add(childDatasAll!![i])
                    }

                }
                datas[positon].fileDaoBeans = Gson().toJson(childDatas)
                updateFile(datas[positon])
            }
        } else {
            insertFile()
        }

    }

    /**
     * Builds a top-level (level 0) file bean from photos with its page paths as JSON and inserts
     * it.
     */
    private fun insertFile(){
        var photo = FileDaoBean()
        photo.isFolder = false
        photo.title = photos!!.title
        photo.creatTime = System.currentTimeMillis()
        photos!!.creatTime = photo.creatTime!!
        photos!!.level = 0
        photo.level = 0
        photo.type = contentType
        photo.cardType = cardType ?: ""
        val paths: MutableList<String> = ArrayList()
        for (i in photos!!.paths!!.indices) {
            paths.add((photos!!.paths!![i]))
            updateProgress(i + 1)
        }
        photo.images = Gson().toJson(paths)
        insertFile(photo)
    }
    /**
     * The event tag passed to the view model is the same one toNext matches against, so it reacts
     * only to this save.
     */
    private fun insertFile(bean: FileDaoBean) {
        mViewModel.insertFile(bean, "save_id_insert")
        toNext("save_id_insert")
    }
    private fun updateFile(bean: FileDaoBean) {
        mViewModel.updateFile(bean, "save_update")
        toNext("save_update")
    }

    /**
     * Both observers are registered on every save: an insert acts on the id stream, and an update
     * on the status stream when the status that arrives is its event.
     */
    private fun toNext(event: String) {
        // LiveData delivers its latest value to a new observer, so a status set before this
        // registration is still seen.
        mViewModel.status.observe(this, Observer<String?> {
            if (it == event)   {
                LightMmkvUtil.set("isrefresh",true)
                dialogGX?.dismiss()
                // isComplate is set before insertFile or updateFile is called, so a result that
                // arrives at once still opens LightComplateActivity.
                if(isComplate){
                    // For contentType 5 the screen only finishes, without opening
                    // LightComplateActivity.
                    if(contentType!=5)
                        startActivity(Intent(this,LightComplateActivity::class.java).putExtra("id",savedId)
                            .putExtra("photos",photos))
                    finish()
                }

            }
        })
        // Acts only on insert events. The emitted row id replaces savedId before it is passed on,
        // and a null value here would throw.
        mViewModel.id.observe(this, Observer<Long?>{
            if(event == "save_id_insert") {
                savedId = it!!.toInt()
                LightMmkvUtil.set("isrefresh",true)
                dialogGX?.dismiss()
                if(isComplate){
                    if(contentType!=5)
                        startActivity(Intent(this,LightComplateActivity::class.java).putExtra("id",savedId)
                            .putExtra("photos",photos))
                    finish()
                }
            }
        })
    }

}
