/*
 * Shows a picture passed in through the intent and turns it into one of five cartoon styles, or
 * shows the original again. Each style is made by compressing the image file, Base64-encoding its
 * bytes and sending them through LightHSUtils. Each result is cached in bitmap1 to bitmap5, so
 * picking the same style again shows the cached copy without a new request. The save button writes
 * whichever image matches imageType to storage and registers it with MediaStore. Every button
 * handler sets imageType first and then calls toCreateComicImage, because the markers, preview,
 * request mode and save all read imageType.
 */
package com.xw.scan.lightspeed.ui.huoshan.page

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ext.loadFull
import com.xw.scan.lightspeed.ext.loadReward
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.ui.huoshan.LightHSCallBack
import com.xw.scan.lightspeed.ui.huoshan.LightHSUtils
import com.xw.scan.lightspeed.ui.huoshan.dialog.LightLoadingDialog
import com.xw.scan.lightspeed.ui.huoshan.dialog.LightRXMHFailDialog
import com.xw.scan.lightspeed.util.LightBase64Util
import com.xw.scan.lightspeed.util.LightFileUtils
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightToastUtils

import imagecompress.compressor.compressor.ImageCompressor

import imagecompress.compressor.compressor.CompressListener

import java.io.File

/**
 * <p>人像漫画合成</p>
 */
class LightRxmhPictureHcActivity : BaseLightActivity() {

    /**
     * Read from the "imageUri" extra; it is handed to Glide as a load source and also used as a
     * file path by LightFileUtils.readFileByBytes and getFileByPath.
     */
    var iamgeUris: String? = null
    var type = 1
    override fun setLayoutId(): Int = R.layout.qt_activity_picture_rlmh

    override fun initView(savedInstanceState: Bundle?) {
        val rl: RelativeLayout = findViewById(R.id.rl)
        LightStatusBarUtil.setPaddingSmart(this, rl)
        type = intent.getIntExtra("type", 1)
        iamgeUris = intent?.getStringExtra("imageUri")
        // The original is loaded twice: into the main preview, and into the thumbnail of the
        // original choice, which shows a placeholder until the image arrives.
        Glide.with(this).load(iamgeUris).into(findViewById<ImageView>(R.id.iv_picture))
        Glide.with(this).load(iamgeUris).placeholder(R.mipmap.camera_default_pic).into(findViewById<ImageView>(R.id.iv_yuantu))
        // Set before initSelect so the marker for the original is the visible one when the screen
        // opens.
        imageType = 0
        initSelect()

        val tvSave: TextView = findViewById(R.id.tv_save)
        LightRxUtils.doubleClick(tvSave, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // Saving runs only when loadFull invokes its callback.
                loadFull(this@LightRxmhPictureHcActivity){
                    toPictureComposition()
                }
            }

        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        LightRxUtils.doubleClick(findViewById(R.id.rl_yutu), object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // Going back to the original needs no reward ad.
                imageType = 0
                toCreateComicImage()
            }

        })
        LightRxUtils.doubleClick(findViewById(R.id.rl_rmf), object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // imageType changes only inside the loadReward callback, so the current selection
                // stays as it is until that callback runs; for example, this button's callback
                // makes it 1, which requests "jpcartoon_head" the first time.
                loadReward(this@LightRxmhPictureHcActivity) {
                    imageType = 1
                    toCreateComicImage()
                }
            }

        })
        LightRxUtils.doubleClick(findViewById(R.id.rl_qtrmf), object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                loadReward(this@LightRxmhPictureHcActivity) {
                    imageType = 2
                    toCreateComicImage()
                }
            }

        })
        LightRxUtils.doubleClick(findViewById(R.id.rl_qtgmf), object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                loadReward(this@LightRxmhPictureHcActivity) {
                    imageType = 3
                    toCreateComicImage()
                }
            }

        })
        LightRxUtils.doubleClick(findViewById(R.id.rl_fgmh), object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                loadReward(this@LightRxmhPictureHcActivity) {
                    imageType = 4
                    toCreateComicImage()
                }
            }

        })
        LightRxUtils.doubleClick(findViewById(R.id.rl_mengm), object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                loadReward(this@LightRxmhPictureHcActivity) {
                    imageType = 5
                    toCreateComicImage()
                }
            }

        })
    }

    override fun initData() {
    }


    /**
     * One cached result per style, indexed to match imageType 1 to 5; null means no result has
     * been decoded for that style yet.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null

    /**
     * 图片合成
     */
    fun toCreateComicImage() {
        // Runs before the image is picked, so the selection marker already points at the new
        // choice while a request is pending.
        resetui()
        when (imageType) {
            0 -> {
                Glide.with(this).load(iamgeUris).into(findViewById<ImageView>(R.id.iv_picture))
            }
            1 -> {
                // A cache miss starts a request; loadFinish later fills this field and shows it.
                if (bitmap1 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            2 -> {
                if (bitmap2 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            3 -> {
                if (bitmap3 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            4 -> {
                if (bitmap4 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            5 -> {
                if (bitmap5 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
        }
    }

    /**
     * 合成图片保存
     */
    fun toPictureComposition() {
        // Uses the same imageType values as toCreateComicImage, so the image saved is the one the
        // user last selected.
        when (imageType) {
            0 -> {
                // The original is read back from its file path as raw bytes and decoded, because
                // only the generated styles are kept as Bitmap fields.
                savePicture(LightFileUtils.bytes2Bitmap(LightFileUtils.readFileByBytes(iamgeUris)))
            }
            1 -> {
                // If this style has not been generated, bitmap1 is null and savePicture shows the
                // "please regenerate" toast without saving.
                savePicture(bitmap1)
            }
            2 -> {
                savePicture(bitmap2)
            }
            3 -> {
                savePicture(bitmap3)
            }
            4 -> {
                savePicture(bitmap4)
            }
            5 -> {
                savePicture(bitmap5)
            }
        }

    }

    /**
     * 图片保存到本地
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        // One catch covers writing the file, the MediaStore insert and the broadcast, so a failure
        // at any step shows the single save-failed toast.
        try {
            if (bitmap != null) {
                // The path returned by saveBitmap is used both for the MediaStore DATA column and
                // for the scan broadcast below.
                val path = LightFileUtils.saveBitmap(bitmap, this@LightRxmhPictureHcActivity)
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.Media.DATA, path)
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
                LightToastUtils.showLong("保存完成")
                // The screen closes only after a successful save; on a null bitmap or an exception
                // it stays open.
                finish()
            } else {
                LightToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LightToastUtils.showLong("保存失败")

        }

    }

    /**
     * 加载中弹窗
     */
    var yjLoadingDialog: LightLoadingDialog? = null

    /**
     * 生成漫画
     * 1：jpcartoon_head
     * 2：jpcartoon
     * 3：hkcartoon
     * 4：classic_cartoon
     * 5：tccartoon
     */
    fun loadRxml() {
        // The loading dialog is shown before the mode check, so the empty-mode path must also go
        // through unLoading to hide it.
        loading()
        val modeType = when (imageType) {
            1 -> {
                "jpcartoon_head"
            }
            2 -> {
                "jpcartoon"
            }
            3 -> {
                "hkcartoon"
            }
            4 -> {
                "classic_cartoon"
            }
            5 -> {
                "tccartoon"
            }
            else -> {
                ""
            }
        }
        // For imageType 0 or any value outside 1 to 5, no request is made and the failure dialog
        // is shown at once.
        if (modeType.isEmpty()) {
            unLoading(false)
            return
        }
        val compressor = ImageCompressor.with(this, LightFileUtils.getFileByPath(iamgeUris))
        // The value 4 is passed to the compressor unchanged.
        compressor.ignoreBy(4)
        compressor.launch(object : CompressListener {
            override fun onStart() {
            }
            override fun onSuccess(file: File?) {
                // The compressed file, not the original, is what gets Base64-encoded and sent.
                val byets = LightFileUtils.readFileByBytes(file?.absolutePath)
                val imagebase64 = LightBase64Util.encode(byets)
                // Only imageType is turned into modeType here; the other arguments are fixed.
                LightHSUtils().loadHS(1, imagebase64, "", modeType, -1, "", object : LightHSCallBack {
                    override fun finish(data: String) {
                        // Both result callbacks post to runOnUiThread, so dialog and ImageView
                        // work runs on the main thread whatever thread the callback arrives on.
                        runOnUiThread {
                            unLoading(true)
                            loadFinish(data)
                        }
                    }

                    override fun error() {
                        runOnUiThread {
                            unLoading(false)
                        }
                    }
                })
            }

            // A compression failure ends the same way as a failed request: loading is hidden and
            // the failure dialog is shown.
            override fun onError(e: Throwable) {
                runOnUiThread {
                    unLoading(false)
                }
            }

        })
    }

    /**
     * data is a Base64 image; it is decoded to bytes and then to a Bitmap, cached in the slot for
     * imageType and shown. For imageType 0 nothing happens.
     */
    fun loadFinish(data: String) {
        when (imageType) {
            1 -> {
                bitmap1 = LightFileUtils.bytes2Bitmap(LightBase64Util.decode(data))
                Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture))
            }
            2 -> {
                bitmap2 = LightFileUtils.bytes2Bitmap(LightBase64Util.decode(data))
                Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture))
            }
            3 -> {
                bitmap3 = LightFileUtils.bytes2Bitmap(LightBase64Util.decode(data))
                Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture))
            }
            4 -> {
                bitmap4 = LightFileUtils.bytes2Bitmap(LightBase64Util.decode(data))
                Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture))
            }
            5 -> {
                bitmap5 = LightFileUtils.bytes2Bitmap(LightBase64Util.decode(data))
                Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * 结束加载，失败时弹出提示
     */
    fun unLoading(isSuccess: Boolean) {
        // The failure dialog is shown first, then the loading dialog is hidden, so a failed run
        // shows the failure prompt with no spinner left behind.
        if (!isSuccess) {
            LightRXMHFailDialog(this@LightRxmhPictureHcActivity).show()
        }
        // Safe to call before loading() has ever created the dialog, and when it is already
        // hidden.
        if (yjLoadingDialog != null) {
            if (yjLoadingDialog!!.isShowing) {
                yjLoadingDialog!!.dismiss()
            }
        }
    }

    /**
     * 加载中
     */
    private fun loading() {
        // The dialog is created once and reused; each later call just shows it again.
        if (yjLoadingDialog == null) {
            yjLoadingDialog = LightLoadingDialog(this@LightRxmhPictureHcActivity)
            yjLoadingDialog?.show()
        } else {
            yjLoadingDialog?.show()
        }

    }

    /**
     * Called at the start of every toCreateComicImage, so the markers always follow the imageType
     * that was just set.
     */
    private fun resetui() {
        initSelect()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture))
    }


    /**
     * Valid range is 0 to 5; any other value matches no branch in the when blocks below, so
     * nothing is shown or saved for it.
     */
    var imageType: Int = 0//0:原图 1-5:漫画风格
    private fun initSelect() {
        // For imageType 0 to 5, exactly one marker is visible, the one whose index equals
        // imageType.
        findViewById<View>(R.id.view_select_0).visibility = if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if (imageType == 5) View.VISIBLE else View.GONE

    }

}
