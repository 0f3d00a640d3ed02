/*
 * Lists the device's MediaStore images whose file extension is jpg, png, jpeg or bmp, and opens
 * the tapped one in LightFormatConversionActivity. initView sets up the screen and requests
 * storage permission. A grant runs getSystemPhotoList, which rebuilds the shared paths list,
 * attaches the adapter and hands it that list. A tap runs toPreview inside the block given to
 * loadInter, and toPreview reads paths by adapter position. Refusals go through
 * showPermissionDialog, which either asks again or opens the app's system settings page.
 */
package com.xw.scan.lightspeed.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.adapter.GSPhotoFormatAdapter
import com.xw.scan.lightspeed.bean.GSPhotoAlbumBean
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.dialog.GSPermissionsTipDialog
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.LightDateUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil

import java.io.File

import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 相册列表
 */
class LightPhotoFormatListActivity : BaseLightActivity() {

    /**
     * Created on first use and then reused; every show replaces its listener.
     */
    var zmPermissionsDialog: GSPermissionsTipDialog? = null

    var paths = mutableListOf<GSPhotoAlbumBean>()

    private val mAdapter by lazy { GSPhotoFormatAdapter(this) }

    /**
     * Both storage permissions are requested in one call.
     */
    private val ss= arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        val requester = RxPermissions(this)
        // A grant loads the list. A refusal where a rationale may be shown passes mode 1, so the
        // dialog asks again. Any other refusal passes mode 2, so the dialog sends the user to
        // settings.
        requester.request(*ss)
                .subscribe { result ->
                    if (result.granted) {
                        getSystemPhotoList(this)
                    } else if (result.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1)
                    } else {
                        showPermissionDialog(2)
                    }

                }
    }

    /**
     * Mode 1 re-runs the permission request; any other value opens this app's details page in
     * system settings.
     */
    private fun showPermissionDialog(i: Int) {
        if (zmPermissionsDialog == null) {
            zmPermissionsDialog = GSPermissionsTipDialog(this)
        }
        // The listener is set again on each call so that sure() acts on the current mode, not the
        // one from an earlier show.
        zmPermissionsDialog!!
                .setOnSelectButtonListener(object : GSPermissionsTipDialog.OnSelectQuitListener {
                    override fun sure() {
                        if (i == 1) {
                            checkAndRequestPermission()
                        } else {
                            //进入系统设置页面
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }
                    }

                })
        zmPermissionsDialog!!.show()
    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<RecyclerView>(R.id.rv_photo_album).setBackgroundColor(resources.getColor(R.color.color_FFFFFF))
        val ly_top_title: View = findViewById<View>(R.id.ly_top_title)

        LightStatusBarUtil.setPaddingSmart(this, ly_top_title)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }


        val rv_photo_album = findViewById<RecyclerView>(R.id.rv_photo_album)

        rv_photo_album.layoutManager = LinearLayoutManager(this)

        // The list stays empty until permission is granted and getSystemPhotoList runs.
        checkAndRequestPermission()

        mAdapter.setOnItemClickListener { _, _, position ->

            loadInter(this@LightPhotoFormatListActivity) {
                toPreview(position)
            }
        }

    }

    /**
     * 跳转预览
     * @param position Int
     */
    internal fun toPreview(position: Int) {
        val photoList: MutableList<String> = ArrayList()

        // The position comes from the adapter, which was handed paths, so both are indexed alike.
        val url = paths[position].path!!

        photoList.add(url)
        val times = System.currentTimeMillis()
        // Wraps the single chosen path in a Photo, with the current time used both in the title
        // text and as the last field.
        val photo = Photo(
            photoList,
            "格式转换",
            "格式转换" + LightDateUtils.convertMsToDate1(times),
            "",
            0,
            times
        )
        val intent = Intent(
            this,
            LightFormatConversionActivity::class.java
        )
        intent.putExtra("photos", photo)
        intent.putExtra("format", paths[position].format)
        intent.putExtra("name", paths[position].name)
        startActivity(intent)
        // Closes the list, so going back from the conversion screen skips it.
        finish()
    }


    fun getSystemPhotoList(context: Context) {

        // Cleared first so a repeated load does not add duplicate entries.
        paths.clear()

        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(uri, null, null, null, null)

        // Without a cursor (no media provider) there is nothing to list. On API 14 and later an
        // empty result falls through; moveToNext on an empty cursor returns false, so the list
        // stays empty.
        if (cursor == null || cursor.count <= 0) {//判断是否有相片
            try {
                if (cursor == null || Build.VERSION.SDK.toInt() < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        while (cursor!!.moveToNext()) {
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // Takes the text after the last dot: "/a/IMG.JPG" gives "JPG", which is lowercased to
            // "jpg". With no dot, lastIndexOf gives -1, so the whole path is kept and fails the
            // filter.
            val substring = path.substring(path.lastIndexOf(".") + 1, path.length)

            val substringE = substring.lowercase()
            if (substringE == "jpg" || substringE == "png" || substringE == "jpeg" || substringE == "bmp") {
                val file = File(path)
                // MediaStore rows can point at files that are gone; those are skipped.
                if (file.exists()) {
                    // 添加输出文件格式
                    val bean = GSPhotoAlbumBean()
                    bean.path = path
                    bean.name = file.name
                    // The format keeps its original case, so "x.JPEG" stores "JPEG" even though
                    // the filter matched it lowercased.
                    if (file.name.indexOf(".") != -1) {
                        bean.format = file.name.substring(file.name.lastIndexOf(".") + 1, file.name.length)
                    } else {
                        bean.format = ""
                    }

                    paths.add(bean)
                }
            }
        }

        try {
            cursor.close()
        } catch (e: Exception) {
        }

        val rv_photo_album = findViewById<RecyclerView>(R.id.rv_photo_album)

        // The adapter is attached only here, after a load, not in initView.
        rv_photo_album.adapter = mAdapter

        mAdapter.setNewInstance(paths)


    }

    override fun setLayoutId(): Int {
        return R.layout.activity_photo_album
    }

    /**
     * Empty; loading starts from initView through the permission request.
     */
    override fun initData() {

    }
}
