/*
 * Runs a full-screen back-camera preview through CameraX and turns either a captured photo or an
 * album pick into a file path for LightTranslationActivity, together with the chosen source and
 * target languages. startCamera waits for the ProcessCameraProvider future on the main thread and
 * binds preview, capture and analysis use cases to this activity's lifecycle. onPause unbinds them
 * and records that in isPauese, so onResume rebinds only after a real pause. Camera permission
 * gates capture and storage permission gates the album, and request codes 700 and 998 route
 * returning results back into toPreview or finish.
 */
package com.xw.scan.lightspeed.ui.translate

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dialog.GSPermissionsTipDialog
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.util.FileUtilFast
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

class LightCameraTranslateActivity : BaseLightActivity() {

    /**
     * Created in initCameta before the first startCamera, because the analyzer and the capture
     * callback both run on it. It is shut down in onDestroy.
     */
    lateinit var cameraExecutor: ExecutorService
    /**
     * Stays null until the provider future resolves, so onPause checks it before unbinding.
     */
    var cameraProvider: ProcessCameraProvider? = null
    /**
     * Rebuilt on every startCamera call. takePicture throws if a capture is attempted before the
     * first bind has finished.
     */
    var imageCapture: ImageCapture? = null
    /**
     * Set only when onPause really unbound the camera. The first onResume after onCreate therefore
     * skips a second startCamera, since initView already started one.
     */
    var isPauese = false
    var isResume = false

    /**
     * Language codes and display labels sent as extras to the translation screen. They start as
     * auto-detect to English and are replaced by the language dialog's choice.
     */
    var from = "auto"
    var to = "en"
    var fromTxt = "自动检测"
    var toTxt = "英语"
    private var permissionDialog: GSPermissionsTipDialog? = null
    private var GXTranslationDialog: LightTranslationDialog? = null

    var preview: Preview? = null

    // 闪光灯模式：1 开启 2 关闭
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, new ->
        findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(
            when (new) {
                // 开启
                ImageCapture.FLASH_MODE_ON -> R.mipmap.ic_camera_light
                // 关闭
                else -> R.mipmap.ic_camera_light_close
            }
        )
    }

    /**
     * Passed to requestEachCombined in checkAndRequestPermission.
     */
    val ss: Array<String> = arrayOf(Manifest.permission.CAMERA)

    //申请相机权限
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEachCombined emits one combined result, and granted is true only when every
        // listed permission is granted. Both denial branches open the same settings prompt.
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEachCombined(*ss)
            .subscribe { t ->
                if (t.granted) {
                    startCamera()
                } else if (t.shouldShowRequestPermissionRationale) {
                    showWaringDialog()
                } else {
                    showWaringDialog()
                }
            }
    }

    //申请存储权限后打开相册
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2() {
        val rxPermissions = RxPermissions(this)
        // On grant the album opens with request code 700. Its path comes back in onActivityResult
        // only when resultCode is 701.
        rxPermissions.requestEachCombined(*ss1)
            .subscribe { t ->
                if (t.granted) {
                    startActivityForResult(
                        Intent(
                            this,
                            LightPhotoAlbumActivity::class.java
                        ), 700
                    );
                } else if (t.shouldShowRequestPermissionRationale) {
                    showWaringDialog()
                } else {
                    showWaringDialog()
                }
            }
    }

    /**
     * Declared after checkAndRequestPermission2 but set during construction, so it is filled
     * before any click can read it.
     */
    val ss1 = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun initCameta() {
        // Must exist before startCamera, whose analyzer and capture callback are handed this
        // executor.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // Assigning through the observable delegate also sets the flash icon to the closed state.
        flashMode = ImageCapture.FLASH_MODE_OFF
        startCamera()
    }

    private fun showWaringDialog() {
        // Created lazily and reused on later denials. The listener is set again on every call.
        if (permissionDialog == null) permissionDialog =
            GSPermissionsTipDialog(this)
        permissionDialog!!.setOnSelectButtonListener(object :
            GSPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                permissionDialog!!.dismiss()
                // Opens this app's system details page so the user can grant the permission by
                // hand.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivityForResult(intent, 799)
            }
        })

        permissionDialog!!.show()
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // The listener runs on the main executor, so findViewById and Toast inside it are on the
        // UI thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener;
            }

            // Falls back to ROTATION_0 while the PreviewView is not yet attached to a display.
            val rotation =
                if (findViewById<PreviewView>(R.id.camera_view).display != null) {
                    findViewById<PreviewView>(R.id.camera_view).display.rotation
                } else {
                    Surface.ROTATION_0
                }


            // 确保 cameraProvider 不为 null
            val provider = cameraProvider ?: run {
                // Reached only if get() returned without setting a provider.
                throw IllegalStateException("Camera initialization failed.")
            }

            // 创建预览用例
            preview =
                Preview.Builder().setTargetRotation(rotation).setTargetResolution(Size(1080, 1920))
                    .build()

            // 创建图像捕获用例
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode).setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920)).build()


            // 创建图像分析用例
            val imageAnalysis = ImageAnalysis.Builder()
                .setTargetResolution(Size(1080, 1920))  // 设置分辨率
                .setTargetRotation(rotation)  // 设置旋转角度
                .build()  // 创建 ImageAnalysis 对象

            // 设置分析回调
            imageAnalysis.setAnalyzer(cameraExecutor, ImageAnalysis.Analyzer { imageProxy ->
                // Each frame must be closed, or no further frame is delivered
                imageProxy.close()
            })

            // 解绑所有用例
            provider.unbindAll()

            // The earlier unbindAll lets repeated calls, from onResume or a permission grant,
            // rebind cleanly. A bind failure is only logged and leaves the preview blank, and the
            // surface provider is attached only after a successful bind.
            try {
                // 绑定用例到生命周期
                provider.bindToLifecycle(
                    this,
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    preview!!,
                    imageCapture!!,
                    imageAnalysis
                )

                // 设置预览的 SurfaceProvider 只有当preview不为null时才设置Surface Provider
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)

            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePhoto() {
        takePicture()
    }

    private fun takePicture() {

        // Fails fast when the capture use case has not been built yet.
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        // 创建 Metadata 对象
        val metadata = ImageCapture.Metadata().apply {
            // Keeps the saved image unmirrored.
            isReversedHorizontal = false
        }
        // Named by the current time in milliseconds, so successive shots get distinct files.
        val saveFile = FileUtilFast.getSaveFile(
            this,
            "${System.currentTimeMillis()}.png"
        )
        val outputOptions =
            ImageCapture.OutputFileOptions.Builder(saveFile)
                .setMetadata(metadata)
                .build()
        // The save callbacks arrive on cameraExecutor. onError only logs, so a failed shot leaves
        // the user on the camera screen.
        imageCapture.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(error: ImageCaptureException) {
                    // 处理捕获错误
                    Log.e("ComicCameraActivity", "Photo capture failed: ${error.message}")
                    error.printStackTrace()
                }

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // 图片已成功保存
                    runOnUiThread {
                        if (saveFile.absolutePath.isNotEmpty()){
                            toPreview(saveFile.absolutePath)
                        }
                    }

                }
            })
    }

    /**
     * Returns early on a null or empty path, for example an album result without a "photos" extra.
     * Otherwise it opens the translation screen with request code 998, carrying the path and the
     * current four language values.
     */
    fun toPreview(photos: String? = null) {
        isResume = false
        if (photos.isNullOrEmpty()) return
        startActivityForResult(
            Intent(
                this,
                LightTranslationActivity::class.java
            ).putExtra("photos", photos)
                .putExtra("from", from)
                .putExtra("to", to)
                .putExtra("fromTxt", fromTxt)
                .putExtra("toTxt", toTxt),
            998
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        LightStatusBarUtil.setPaddingSmart(this, findViewById(R.id.ly_translation_title))
        // Starts the camera straight away, and the permission request happens only when the user
        // presses the capture button.
        initCameta()
        findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = false
        findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        //切换网格
        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener {
            // The icon's isSelected flag holds the grid state. When it is false, a tap shows the
            // grid and flips it to true, and the next tap hides the grid again.
            if (findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_camera_gril_close)
                findViewById<LightGridView>(R.id.gridview).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_camera_grid)
                findViewById<LightGridView>(R.id.gridview).visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.iv_cameta_gril).isSelected =
                !findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
        }
        //切换闪光灯
        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            // Toggles only between OFF and ON. The assignment updates the icon through the
            // delegate, and writing it into the bound imageCapture applies it to the next shot
            // without rebinding.
            flashMode = if (flashMode != ImageCapture.FLASH_MODE_OFF) {
                ImageCapture.FLASH_MODE_OFF
            } else {
                ImageCapture.FLASH_MODE_ON
            }
            imageCapture?.flashMode = flashMode

        }

        LightRxUtils.doubleClick(findViewById(R.id.album_button),
            object : LightRxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission2()
                }
            })

        // Captures directly when the camera permission is held. Otherwise it requests the
        // permission, and a grant only starts the camera, so the user must tap again to shoot.
        LightRxUtils.doubleClick(findViewById(R.id.take_photo_button),
            object : LightRxUtils.OnEvent {
                override fun onEventClick() {
                    if (ContextCompat.checkSelfPermission(
                            this@LightCameraTranslateActivity,
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        takePhoto()
                    } else {
                        checkAndRequestPermission()
                    }
                }
            })

        LightRxUtils.doubleClick(findViewById(R.id.ly_translation),
            object : LightRxUtils.OnEvent {
                override fun onEventClick() {
                    // The dialog is created once, and its listener is replaced on each open. A
                    // confirmed choice updates both the stored codes and the two visible labels.
                    if (GXTranslationDialog == null) {
                        GXTranslationDialog = LightTranslationDialog()
                    }
                    GXTranslationDialog!!.showDialog(supportFragmentManager)
                    GXTranslationDialog!!.setOnSelectButtonListener(object :
                        LightTranslationDialog.OnSelectContentListener {
                        override fun sure(
                            mfrom: String,
                            mto: String,
                            mfromTxt: String,
                            mtoTxt: String
                        ) {
                            from = mfrom
                            to = mto
                            fromTxt = mfromTxt
                            toTxt = mtoTxt

                            findViewById<TextView>(R.id.tv_form).text = mfromTxt
                            findViewById<TextView>(R.id.tv_to).text = mtoTxt
                        }
                    })
                }
            })


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Album flow: an album result of 701 with data forwards its "photos" path to toPreview.
        if (requestCode == 700 && resultCode == 701 && data != null) {
            toPreview(data.getStringExtra("photos"))
        }
        // When the translation screen returns 996, this camera screen closes as well.
        if (requestCode == 998 && resultCode == 996) {
            finish()
        }

    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_camera_translate_light
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the single analysis and capture thread once the activity is gone.
        cameraExecutor.shutdown()
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the screen is not in front. The flag tells onResume to rebuild
        // the use cases.
        if (cameraProvider != null) {
            isPauese = true
            cameraProvider!!.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // Rebinds only after onPause actually unbound, then clears the flag so that later resumes
        // do not rebind twice.
        if (isPauese) {
            startCamera()
            isPauese = false
        }
    }

    override fun onStop() {
        super.onStop()
        isResume = false
    }
}
