/*
 * Lets the user pick pictures from the device's image store, copies the chosen ones into app
 * storage and hands a copied path back to the caller as an activity result. initView shows a
 * blocking loading dialog and asks for storage permissions; the answer either fills paths from
 * MediaStore and binds it to the adapter, or opens a dialog to ask again or to go to the app
 * settings. Item taps toggle the selection and keep isSelectorNumber in step with the beans. The
 * next-step button then copies each chosen file and ends the activity once the copied count
 * matches the chosen count.
 */
package com.xw.scan.lightspeed.ui.translate

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.adapter.GSChoosePictureAdapter
import com.xw.scan.lightspeed.bean.GSPhotoAlbumBean
import com.xw.scan.lightspeed.dialog.GSPermissionsTipDialog
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.FileUtilFast
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightToastUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import vendor.loading.base.LoadingDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer

class LightPhotoAlbumActivity : BaseLightActivity() {
    /**
     * Count of beans in paths whose isChoose is set; the limit check, the counter label and the
     * finish condition in showProgress all compare against it.
     */
    var isSelectorNumber = 0
    private var zmPermissionsDialog: GSPermissionsTipDialog? = null
    /**
     * Backing list for the adapter, which receives it through setNewInstance, so it is refilled in
     * place by getSystemPhotoList rather than replaced.
     */
    var paths: MutableList<GSPhotoAlbumBean> = mutableListOf()
    private val mAdapter by lazy {
        GSChoosePictureAdapter(this)
    }
    /**
     * Paths of the copies made by the last showProgress run; it is reset on every run.
     */
    var photos = mutableListOf<String?>()
    /**
     * Selection limit; initView lowers it from 20 to 1 before any tap can be handled, so at most
     * one picture can be chosen.
     */
    var numberTip = 20
    private val loadingDialog by lazy { LoadingDialog.create(this) }
    val ss = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    override fun setLayoutId(): Int {
        return R.layout.activity_photo_album
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        numberTip = 1
        LightStatusBarUtil.setPaddingSmart(this, findViewById(R.id.ly_top_title))
        loadingDialog.also {
            it.setCancelable(false)
            it.show()
        }
        checkAndRequestPermission()
        mAdapter.setOnItemChildClickListener(
            object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    if (view.id == R.id.iv_choose_state) {
                        // With the limit at 1 and one picture chosen, tapping a second unchosen
                        // picture only shows the limit toast, while tapping the chosen one falls
                        // through and deselects it.
                        if (isSelectorNumber == numberTip && !paths[position].isChoose) {
                            LightToastUtils.showShort("最多支持选择${numberTip}张")
                        } else {
                            mAdapter.updateItems(position)
                            // The counter follows the bean's isChoose as it stands after
                            // updateItems, so this branch relies on that call having flipped the
                            // flag.
                            if (paths[position].isChoose) {
                                isSelectorNumber++
                            } else {
                                --isSelectorNumber
                            }
                        }
                        findViewById<TextView>(R.id.tv_selector_number).text =
                            "已选择图片${isSelectorNumber}张"
                    }
                }
            })
        val tvNextStep = findViewById<TextView>(R.id.tv_next_step)
        // The next step is routed through LightRxUtils.doubleClick rather than a plain click
        // listener.
        LightRxUtils.doubleClick(tvNextStep, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                if (isSelectorNumber > 0) {
                    showProgress()
                } else {
                    LightToastUtils.showShort("请选择图片")
                }
            }
        })
    }

    override fun initData() {

    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        val permissionRequester = RxPermissions(this)
        permissionRequester.request(*ss)
            .subscribe(object : Consumer<Permission> {
                override fun accept(result: Permission) {
                    // The loading dialog blocks the screen only until permission is answered
                    loadingDialog.dismiss()
                    if (result.granted) {
                        getSystemPhotoList(this@LightPhotoAlbumActivity)
                    } else if (result.shouldShowRequestPermissionRationale) {
                        // 1 makes the dialog re-run the permission request; any other value makes
                        // it open this app's system settings page.
                        showPermissionDialog(1)
                    } else {
                        showPermissionDialog(2)
                    }
                }

            })
    }

    /**
     * The dialog is created once and reused; each call installs a fresh listener, so the latest
     * value of i decides what sure does.
     */
    private fun showPermissionDialog(i: Int) {
        if (zmPermissionsDialog == null) {
            zmPermissionsDialog = GSPermissionsTipDialog(this)
        }
        zmPermissionsDialog?.setOnSelectButtonListener(object :
            GSPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (i == 1) {
                    checkAndRequestPermission()
                } else {
                    val localIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    localIntent.data = Uri.fromParts("package", packageName, null)
                    startActivity(localIntent)
                }
            }
        })
        zmPermissionsDialog?.show()
    }

    @SuppressLint("SuspiciousIndentation")
    private fun showProgress() {
        // Copies are made into app storage under a name built from the current time in
        // milliseconds.
        photos = mutableListOf()
        for (i in 0 until paths.size) {
            if (paths[i].isChoose) {
                if (!paths[i].path.isNullOrEmpty() && File(paths[i].path).exists()) {
                    val file = FileUtilFast.getSaveFile(
                        this@LightPhotoAlbumActivity,
                        System.currentTimeMillis().toString() + ".jpg"
                    )
                    // A failed copy is not handed on
                    if (copySdcardFile(paths[i].path, file.absolutePath) != 0) continue
                    photos.add(file.absolutePath)
                    // The activity finishes on the copy that brings photos up to the chosen count;
                    // for example, with one picture chosen and copied, 1 == 1 and toPreview runs
                    // with that copy's path.
                    if (photos.size == isSelectorNumber) {
                        toPreview(file.absolutePath)
                    }
                }
            }
        }
    }

    /**
     * The result carries one path string under the photos extra with result code 701.
     */
    private fun toPreview(url: String) {
        val intent = Intent()
        intent.putExtra("photos", url)
        setResult(701, intent)
        finish()
    }

    /**
     * Copies in 1024-byte chunks. Returns 0 on success and -1 on any exception; both streams are
     * closed either way.
     */
    fun copySdcardFile(fromFile: String?, toFile: String?): Int {
        return try {
            FileInputStream(fromFile).use { fosfrom ->
                FileOutputStream(toFile).use { fosto ->
                    val bt = ByteArray(1024)
                    var c: Int
                    // read returns -1 at end of file, which ends the loop; each pass writes only
                    // the c bytes actually read.
                    while (fosfrom.read(bt).also { c = it } > 0) {
                        fosto.write(bt, 0, c)
                    }
                }
            }
            0
        } catch (ex: Exception) {
            -1
        }
    }

    /**
     * Rebuilds paths from a query of all external images with no selection or sort order, then
     * binds the adapter to the RecyclerView.
     */
    fun getSystemPhotoList(context: Context) {
        paths.clear()
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver
        val mCursor = mContentResolver.query(mImageUri, null, null, null, null)
        if (mCursor == null || mCursor.count <= 0) {
            try {
                if (android.os.Build.VERSION.SDK.toInt() < 14) {
                    mCursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        // A null cursor leaves paths empty and the adapter unbound.
        if (mCursor == null) return
        while (mCursor.moveToNext()) {
            // 获取图片的路径
            val path =
                mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: continue
            // 获取图片的扩展名
            val formats =
                path.substring(path.lastIndexOf(".") + 1, path.length).lowercase(Locale.getDefault())
            if (formats != "jpg" && formats != "png" && formats != "jpeg" && formats != "bmp") {
                continue
            }
            // Rows whose file is no longer on disk are dropped, so every listed bean points at an
            // existing file when the list is built.
            if (!File(path).exists()) {
                continue
            }
            val bean = GSPhotoAlbumBean()
            bean.path = path
            paths.add(bean)
        }
        mCursor.close()
        val recyclerView = findViewById<RecyclerView>(R.id.rv_photo_album)
        recyclerView.adapter = mAdapter
        mAdapter.setNewInstance(paths)
    }
}
