/*
 * Lets the user rename a scanned photo, pick an output image format and convert it, by uploading
 * the first image path to an object storage bucket and downloading it back through a processing
 * URL. initView reads the Photo, name and starting format from the intent and wires three click
 * handlers; the conversion handler checks network, format and name, then goes through loadInter to
 * updateImage. updateImage uploads on a worker thread, and the SDK progress callback spots
 * completion, waits on a short Rx timer, then on another thread fetches the object and downloads
 * the converted file with Glide. On success the copied file replaces paths[0] and the Photo is
 * handed to LightScanSaveActivity, while upload or download failures close the progress dialog
 * with a toast.
 */
package com.xw.scan.lightspeed.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidubce.BceClientException
import com.baidubce.auth.DefaultBceCredentials
import com.baidubce.services.bos.BosClient
import com.baidubce.services.bos.BosClientConfiguration
import com.baidubce.services.bos.callback.BosProgressCallback
import com.baidubce.services.bos.model.ObjectMetadata
import com.baidubce.services.bos.model.PutObjectRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.apiFast.getHost
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.dialog.GSEditContentDialog
import com.xw.scan.lightspeed.dialog.GSProgressDialog
import com.xw.scan.lightspeed.dialog.GSSelectionFormatDialog
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.base.BaseLightVMActivity
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightToastUtils
import com.xw.scan.lightspeed.util.isInternetAvailable
import com.xw.scan.lightspeed.vm.LightCameraViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 格式转化页
 */
class LightFormatConversionActivity : BaseLightVMActivity<LightCameraViewModel>() {

    /**
     * Photo from the intent; only paths[0] is shown, uploaded and later swapped for the converted
     * file, and title follows renames.
     */
    private var photos: Photo? = null
    private var name: String? = null
    /**
     * Format passed in by the caller; it is only displayed and handed to the format dialog, while
     * conversion uses format.
     */
    private var formatRer: String? = null
    /**
     * Target format chosen in the dialog; the conversion click refuses to start while it is null
     * or empty, and it becomes both the f_ query value and the saved file's extension.
     */
    private var format: String? = null
    private var isLoad: Boolean = false//是否进行加载
    /**
     * The dialogs are created on first use and reused afterwards, so their constructor arguments
     * are fixed by that first call.
     */
    private var editContentDialog: GSEditContentDialog? = null
    private var selectionFormatDialog: GSSelectionFormatDialog? = null
    private var progressDialog: GSProgressDialog? = null

    /**
     * Shared by the upload-phase 20-tick timer and the 4-tick delay before download; assigning
     * either one disposes the other first, and onDestroy disposes whichever is live.
     */
    private var progressDisposable: Disposable? = null


    /**
     * 关闭进度弹窗
     */
    private fun dismssProgressDialog(isShowTip: Boolean) {
        // Callers include the BOS progress callback, Glide listeners and plain worker threads, so
        // the dialog and toast are touched only via the UI thread.
        runOnUiThread {
            progressDialog?.dismiss()
            if (isShowTip) {
                LightToastUtils.showShort("转换失败，请重试")
            }
        }
    }

    private fun showProgressDialog(currentSize: Int, totalSize: Int) {
        runOnUiThread {
            // Example: updateProgress(300, 900) shows one third of the bar.
            progressDialog?.updateProgress(currentSize, totalSize)
        }
    }

    /**
     * 经 loadInter 后开始上传转换
     */
    private fun showView() {
        // Conversion starts only from inside loadInter's callback.
        loadInter(this@LightFormatConversionActivity) {
            updateImage()
        }
    }

    private fun updateImage() {
        // The dialog is kept across attempts, so a retry after a failure reuses the same instance.
        if (progressDialog == null) {
            progressDialog = GSProgressDialog(this@LightFormatConversionActivity, 3)
        }
        progressDialog!!.showDialog(supportFragmentManager)
        // Resets the bar to empty (0 of 1) before any byte is sent.
        showProgressDialog(0, 1)
        // 初始化一个BosClientConfiguration
        val config = BosClientConfiguration()
        val accessKey = "YOUR_ACCESS_KEY"
        val secretKey = "YOUR_SECRET_KEY"
        val endpoint = getHost(0).trimEnd('/')
        //创建Credentials
        val credentials: DefaultBceCredentials = DefaultBceCredentials(accessKey, secretKey)

        //设置Credentials到BosClientConfiguration
        config.credentials = credentials

        //设置EndPoint
        config.endpoint = endpoint

        //设置连接超时，单位为毫秒
        config.socketTimeoutInMillis = 10000 // 设置socket超时，单位为毫秒
        // Both timeouts are 10 000 ms, i.e. 10 seconds each.
        config.connectionTimeoutInMillis = 10000

        // 生成BosClient实例并初始化
        val client = BosClient(config)
        // putObject blocks on the network, so the whole upload runs on a new thread; the client is
        // shut down at the end of either the download thread or the upload catch.
        Thread {
            // The timestamp prefix keeps keys unique across runs, e.g. "123/scan.jpg"; the same
            // key is reused for the presigned URL, getObject and formatUrl.
            var key = "${System.currentTimeMillis()}/${File(photos!!.paths!![0]).name}"
            val file = File(photos!!.paths!![0])

            var request = PutObjectRequest("ntyy-pro", key, file)
            val meta: ObjectMetadata = ObjectMetadata()
            // The metadata is empty, leaving the SDK's defaults.
            request.objectMetadata = meta

            request.setProgressCallback(object : BosProgressCallback<PutObjectRequest>() {
                override fun onProgress(
                    request: PutObjectRequest,
                    currentSize: Long,
                    totalSize: Long
                ) {
                    // Completion is detected by the byte count reaching totalSize, which is set to
                    // the file length further down; partial progress calls do nothing here.
                    if (currentSize >= totalSize) {
                        // Example for a 900-byte file: the bar moves to 300/900 now, 450/900 after
                        // the delay and 900/900 when the download is ready.
                        showProgressDialog(currentSize.toInt() / 3, totalSize.toInt())
                        // 1800 is the expiry in seconds; this URL only feeds the log line and the
                        // emptiness check, while the download uses formatUrl.
                        val url = client.generatePresignedUrl(
                            "ntyy-pro", key, 1800
                        )
                        // 预签名链接含授权信息，只记录路径
                        Log.v("formatUrl", "${url.path}")
                        if (url.toString().isNotEmpty()) {
                            // Disposing here stops the 20-tick upload timer, so the "please wait"
                            // toast cannot appear once the upload is done.
                            progressDisposable?.dispose()
                            // Emits 0..3 one second apart starting immediately, so doOnComplete
                            // runs on the main thread about three seconds after the upload ends.
                            progressDisposable = Observable.intervalRange(
                                0,
                                4,
                                0,
                                1,
                                TimeUnit.SECONDS
                            )
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext {
                                }
                                .doOnComplete {
                                    showProgressDialog(currentSize.toInt() / 2, totalSize.toInt())
                                    // Uri.encode keeps "/" but escapes other reserved characters,
                                    // e.g. key "123/scan 1.jpg" becomes "123/scan%201.jpg"; with
                                    // format "png" the query ends in f_png.
                                    val formatUrl =
                                        "$endpoint/v1/ntyy-pro/${Uri.encode(key, "/")}?x-bce-process=image/format,f_${format}"
                                    // Skips the download if the activity was destroyed during the
                                    // delay, since Glide.with would then be given a destroyed
                                    // activity.
                                    if (!isDestroyed) {
                                        // getObject and Glide's submit().get() both block, so they
                                        // need a thread other than the main one the timer
                                        // delivered on.
                                        Thread {
                                            // 获取Object必须处在主线程之外
                                            try {
                                                // The result is closed unread; an exception here (also a
                                                // failed download from get()) skips the download and shows the failure toast.
                                                client.getObject("ntyy-pro", key).close()
                                                // 第一个为空间名，第二个为对象的key

                                                Glide.with(this@LightFormatConversionActivity)
                                                    .downloadOnly()
                                                    .load(formatUrl)
                                                    .listener(object : RequestListener<File> {
                                                        // Returning false lets Glide continue its own
                                                        // failure handling, so get() then throws and the
                                                        // catch below also runs.
                                                        override fun onLoadFailed(
                                                            e: GlideException?,
                                                            model: Any?,
                                                            target: Target<File>,
                                                            isFirstResource: Boolean
                                                        ): Boolean {
                                                            dismssProgressDialog(true)
                                                            Glide.with(this@LightFormatConversionActivity)
                                                                .onDestroy()
                                                            return false
                                                        }

                                                        // Runs before get() returns; the bar is set to full
                                                        // and the dialog closed even if the file turns out
                                                        // to be null or missing.
                                                        override fun onResourceReady(
                                                            file: File?,
                                                            model: Any?,
                                                            target: Target<File>,
                                                            dataSource: DataSource,
                                                            isFirstResource: Boolean
                                                        ): Boolean {
                                                            showProgressDialog(
                                                                currentSize.toInt(),
                                                                totalSize.toInt()
                                                            )
                                                            dismssProgressDialog(false)
                                                            file?.let {
                                                                if (it.exists()) {
                                                                    // A copy of the converted file (Glide's cache file may
                                                                    // be evicted) replaces the first path in place, so the
                                                                    // save page receives the new image inside the same Photo.
                                                                    photos!!.paths!![0] =
                                                                        file.copyTo(File(filesDir, "${System.currentTimeMillis()}.$format")).absolutePath
                                                                    // contentType 5 is passed on to the save page
                                                                    // together with the updated Photo.
                                                                    val intent = Intent(
                                                                        this@LightFormatConversionActivity,
                                                                        LightScanSaveActivity::class.java
                                                                    )
                                                                        .putExtra("photos", photos)
                                                                        .putExtra("contentType", 5)
                                                                    startActivity(intent)
                                                                    // Finishing removes this page so Back from the save
                                                                    // page does not return to it.
                                                                    finish()
                                                                    Glide.with(this@LightFormatConversionActivity)
                                                                        .onDestroy()
                                                                }
                                                            }
                                                            return false
                                                        }
                                                    })
                                                    .submit()
                                                    .get()
                                            } catch (e: Exception) {
                                                dismssProgressDialog(true)
                                            }
                                            // Runs after the download attempt whether it succeeded
                                            // or failed, releasing the client made in updateImage.
                                            client.shutdown()
                                        }.start()
                                    }
                                }
                                .subscribe()
                        } else {
                            dismssProgressDialog(true)
                        }
                    }
                }
            })
            // The Java SDK passes the callback its data and counts progress up to its total size.
            request.progressCallback.withData(request).totalSize = file.length()
            try {

                progressDisposable?.dispose()
                // Emits 0..19 one second apart; it only drives the reminder toast and has no
                // effect on the upload itself.
                progressDisposable = Observable.intervalRange(
                    0,
                    20,
                    0,
                    1,
                    TimeUnit.SECONDS
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Tick 10 arrives about ten seconds after the upload starts, so only slow
                        // uploads show the reminder.
                        if (it == 10L) {
                            LightToastUtils.showShort("正在努力转换中，请稍后")
                        }
                    }
                    .doOnComplete {
                        progressDisposable?.dispose()
                    }
                    .subscribe()

                // 上传object
                client.putObject(request)
            } catch (e: Exception) {
                // The timer is stopped and the client closed before the failure toast, since no
                // callback will finish this attempt.
                progressDisposable?.dispose()
                client.shutdown()
                dismssProgressDialog(true)
            }
        }.start()

    }

    /**
     * Wires the back button, the name and format rows and the conversion button; it also fills the
     * views from the intent extras.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val topRelativeLayout = findViewById<RelativeLayout>(R.id.rl_top)
        //设置状态栏高度
        LightStatusBarUtil.setPaddingSmart(this@LightFormatConversionActivity, topRelativeLayout)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        intent?.apply {
            photos = getParcelableExtra("photos")
            name = getStringExtra("name")
            formatRer = getStringExtra("format")
        }
        findViewById<TextView>(R.id.et_name).text = name
        // Without a Photo no preview is loaded; the later handlers still dereference photos with
        // !!.
        if (photos != null) {
            Glide.with(this@LightFormatConversionActivity)
                .load(photos!!.paths!![0])
                .into(findViewById<ImageView>(R.id.iv_translation_content))
        }
        if (formatRer != null) {
            findViewById<TextView>(R.id.tv_format).text = formatRer
        }
        val lyName = findViewById<LinearLayout>(R.id.ly_name)
        LightRxUtils.doubleClick(lyName, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@LightFormatConversionActivity) {
                    // The dialog starts with an empty content string; the current name is pushed
                    // in by setContent after show().
                    if (editContentDialog == null) {
                        editContentDialog = GSEditContentDialog(
                            this@LightFormatConversionActivity,
                            "文件名",
                            "重命名",
                            ""
                        )
                    }
                    // The listener is set again on each open, replacing the previous one on the
                    // reused dialog.
                    editContentDialog!!.setConfirmListen(object : GSEditContentDialog.OnClickListen {
                        override fun onClickConfrim(content: String) {
                            // An empty name is rejected with a toast, leaving both the label and
                            // photos.title unchanged.
                            if (content.isNotEmpty()) {
                                findViewById<TextView>(R.id.et_name).text = content
                                photos!!.title = content
                            } else {
                                LightToastUtils.showShort("文件名不能为空")
                            }
                        }
                    })
                    editContentDialog!!.show()
                    // Refreshes the field with the name currently shown, so a reopened dialog
                    // reflects the last accepted rename.
                    editContentDialog?.setContent(
                        "文件名",
                        "重命名",
                        findViewById<TextView>(R.id.et_name).text.toString().trim()
                    )

                }
            }
        })
        val lyFormat = findViewById<LinearLayout>(R.id.ly_format)
        LightRxUtils.doubleClick(lyFormat, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@LightFormatConversionActivity) {
                    if (selectionFormatDialog == null) {
                        // formatRer is only read here, on the first open, as the dialog's starting
                        // value.
                        selectionFormatDialog = GSSelectionFormatDialog(
                            this@LightFormatConversionActivity,
                            formatRer
                        )
                    }
                    selectionFormatDialog!!.setConfirmListen(object :
                        GSSelectionFormatDialog.OnClickListen {
                        override fun onClickConfrim(content: String) {
                            // An empty choice is ignored, so format keeps its previous value.
                            if (content.isNotEmpty()) {

                                format = content
                                findViewById<TextView>(R.id.et_format).text = content
                            }
                        }
                    })
                    selectionFormatDialog!!.show()

                }
            }
        })
        /*-------------------开始智能格式转化------------------*/
        val tvConversion = findViewById<TextView>(R.id.tv_conversion)
        LightRxUtils.doubleClick(tvConversion, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // The checks run in this order and each returns early with its own toast, so only
                // the first failing one is reported.
                if (!isInternetAvailable()) {
                    LightToastUtils.showShort("当前网络不可用")
                    return
                }
                if (format.isNullOrEmpty()) {
                    LightToastUtils.showShort("请选择输出格式")
                    return
                }
                val imageName = findViewById<TextView>(R.id.et_name).text.toString().trim()
                if (imageName.isEmpty()) {
                    LightToastUtils.showShort("请输入文件名")
                    return
                }
                // Only when isLoad is false does the handler go on to showView.
                if (!isLoad) {
                    showView()
                }
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_format_conversion
    }

    /**
     * No LiveData is observed; all work is driven from the click handlers in initView.
     */
    override fun startObserve() {
    }

    override fun initData() {
    }

    override fun initVM(): LightCameraViewModel {
        return getViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending delay timer, so its doOnComplete cannot start a download after
        // the activity is gone.
        progressDisposable?.dispose()
    }
}
