/*
 * Document result screen. initView reads the "photos" and "id" extras and lays out every page as a
 * full-width image. initData asks the view model for the row with that id, and startObserve keeps
 * the latest row in fileDaoBean. tv_share clicks go to a ShareClickListener holding this activity.
 * Saving needs storage permission first. Renaming needs the row to have arrived, since
 * updateNameDao returns quietly while fileDaoBean is null.
 */
package com.xw.scan.lightspeed.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.dialog.GSShareDialog
import com.xw.scan.lightspeed.ext.copySdcardFile
import com.xw.scan.lightspeed.ui.base.BaseLightVMActivity
import com.xw.scan.lightspeed.ui.lightscan.LightShareFileScan
import com.xw.scan.lightspeed.util.LightFileUtils
import com.xw.scan.lightspeed.util.LightMmkvUtil
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightToastUtils
import com.xw.scan.lightspeed.vm.LightCameraViewModel
import kotlinx.android.synthetic.main.activity_complate.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * The finished document: its title and pages, and the share menu (album, PDF, share, rename).
 * Extras: "photos" the document's pages, "id" the top-level row that holds the document (the
 * document itself at level 0, else the folder it is stored in).
 */
class LightComplateActivity : BaseLightVMActivity<LightCameraViewModel>() {
    var photos: Photo? = null
    var GXShareDialog: GSShareDialog? = null
    /**
     * Stays 0 when the intent has no "id"; initData queries with whatever it holds, so initView
     * must have run first.
     */
    private var id = 0
    /**
     * Null until the view model first reports the row; each later report replaces it.
     */
    private var fileDaoBean: FileDaoBean? = null

    override fun setLayoutId(): Int = R.layout.activity_complate

    override fun initVM(): LightCameraViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.fileBean.observe(this) { fileDaoBean = it }
    }

    override fun initView(savedInstanceState: Bundle?) {
        LightStatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setOnClickListener { finish() }
        photos = intent.getParcelableExtra("photos")
        id = intent.getIntExtra("id", 0)
        tv_title.text = photos?.title
        // The count falls back to 0 when photos or its paths is missing.
        tv_page_number.text = "共${photos?.paths?.size ?: 0}页"
        for (path in photos?.paths.orEmpty()) {
            // adjustViewBounds with a wrap-content height lets each image take the height its
            // aspect ratio gives at full width.
            val image = ImageView(this).apply { adjustViewBounds = true }
            ll_pages.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            Glide.with(this).load(path).into(image)
        }
        LightRxUtils.doubleClick(tv_share, ShareClickListener(this))
    }

    override fun initData() {
        mViewModel.queryFile(id)
    }

    /** 1 copies the pages to the album, 2 writes them into one PDF and opens it. */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission2(type: Int) {
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe {
                // A refusal only shows a toast. Any type other than 1, such as 2, takes the PDF
                // path.
                if (!it.granted) LightToastUtils.showShort("请开启存储权限")
                else if (type == 1) saveAlbum() else savePdf()
            }
    }

    private fun saveAlbum() {
        val dir = File(LightFileUtils.getRootPath(), getString(R.string.app_name))
        // photos and its paths must be set, or !! throws. The index suffix keeps names apart when
        // several pages are copied within one millisecond, e.g. 1700000000000_0.png and
        // 1700000000000_1.png.
        photos!!.paths!!.forEachIndexed { i, path ->
            val file = File(dir, "${System.currentTimeMillis()}_$i.png")
            copySdcardFile(path, file.absolutePath)
            // Each copy is announced to the media scanner so the gallery can list it.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        }
        LightToastUtils.showShort("保存成功")
    }

    private fun savePdf() {
        // One file name per call, placed in the same app folder the album copies use.
        val pdf = File(LightFileUtils.getRootPath(), getString(R.string.app_name) + "/" + System.currentTimeMillis() + ".pdf")
        // Every page is passed with the same output path, and only then is the file opened.
        photos!!.paths!!.forEach { LightShareFileScan.imageToPDF(it, pdf.absolutePath) }
        LightShareFileScan.openPdfByApp(this, pdf)
    }

    /** Renames the document in its row: the row itself at level 0, else its entry in the folder's JSON. */
    fun updateNameDao(content: String) {
        val bean = fileDaoBean ?: return
        // The title changes in photos and on screen before the row is saved.
        photos!!.title = content
        tv_title.text = content
        // A folder row keeps its documents as JSON text in fileDaoBeans, so the new name goes into
        // that text; a plain row is renamed directly.
        if (bean.isFolder) bean.fileDaoBeans = rename(bean.fileDaoBeans, content) else bean.title = content
        mViewModel.updateFile(bean, "complate_update")
        LightMmkvUtil.set("isrefresh", true)
    }

    /** The children JSON with the entry created with this document (same creatTime) renamed. */
    private fun rename(children: String?, content: String): String? {
        // Null or empty text comes back unchanged, so an empty folder is not rewritten.
        if (children.isNullOrEmpty()) return children
        val list: List<FileDaoBean> = Gson().fromJson(children, object : TypeToken<List<FileDaoBean>>() {}.type)
        // Nested folders are searched recursively, and every non-folder child whose creatTime
        // equals photos.creatTime is renamed. For example, children [folder A holding a doc with
        // time t, a doc with time u] and creatTime t rename only the doc inside A.
        for (child in list) {
            if (child.isFolder) child.fileDaoBeans = rename(child.fileDaoBeans, content)
            else if (child.creatTime == photos!!.creatTime) child.title = content
        }
        // The whole list is serialized again, including the entries that were not touched.
        return Gson().toJson(list)
    }
}
