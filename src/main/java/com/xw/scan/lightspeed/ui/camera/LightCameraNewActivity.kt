/*
 * A CameraX capture screen that collects one or more photo file paths per session, either as
 * document pages or as shots of a chosen card type, and hands them to a preview screen or back to
 * the calling screen. initView runs initCameta, which reads the intent extras, binds the camera if
 * permission is already granted and lays out the screen by contentType; in card mode the view
 * model's cardTypes result fills the card list. A shutter tap goes through takePhoto's count limit
 * to takePicture, which writes a file on cameraExecutor. The shared photos list is reset by
 * aginOld, and while it holds shots, mode switches and back ask for confirmation. onPause unbinds
 * the camera, onResume binds it again, and onActivityResult routes the results of the screens
 * started from here.
 */
package com.xw.scan.lightspeed.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xw.scan.lightspeed.adapter.GSCardTypeAdapter
import com.xw.scan.lightspeed.bean.GSCardTypeBean
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.dialog.GSCommonTipDialog
import com.xw.scan.lightspeed.dialog.GSPermissionsTipDialog
import com.xw.scan.lightspeed.ui.base.BaseLightVMActivity
import com.xw.scan.lightspeed.ui.home.LightScanSaveActivity
import com.xw.scan.lightspeed.ui.lightscan.LightFileUtilSup
import com.xw.scan.lightspeed.util.Light2DateUtils
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightToastUtils
import com.xw.scan.lightspeed.vm.LightCameraViewModel

import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

import com.xw.scan.lightspeed.R
import kotlinx.android.synthetic.main.activity_camera_new_light.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LightCameraNewActivity : BaseLightVMActivity<LightCameraViewModel>() {

    /**
     * Null until the startCamera listener builds it, and also when binding fails; takePicture and
     * the flash button do nothing while it is null.
     */
    internal var imageCapture: ImageCapture? = null

    /**
     * Set inside the startCamera listener; non-null is what lets onPause unbind and mark the
     * camera for rebinding in onResume.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null

    /**
     * The observable delegate pushes each new value to the live ImageCapture. startCamera also
     * reads it when building a new ImageCapture, so the chosen mode survives a rebind. The initial
     * 2 is CameraX's FLASH_MODE_OFF.
     */
    internal var flashMode: Int by Delegates.observable(2) { _, _, newValue ->
        imageCapture?.flashMode = newValue
    }

    /**
     * Paths of this session's shots in capture order. aginOld replaces it with a new list instead
     * of clearing it, so a list already handed to a Photo keeps its entries.
     */
    internal var photos= mutableListOf<String>()


    private var isLoad=false
    /**
     * Set by onPause only when a provider existed; onResume rebinds the camera and clears it.
     */
    private var isPauese=false
    private var commonTipDialog: GSCommonTipDialog? = null
    private var permissionDialogPermissionsTipDialog: GSPermissionsTipDialog? = null
    private var isResume=false
    /**
     * 功能类型  0:文档扫描 1：证件扫描
     */
    internal var contentType: Int = 0

    /**
     * From the intent: 0 runs the normal flow to the preview screen, any other value returns the
     * shots to the caller with result 601, and 1 also locks the screen to single-shot mode.
     */
    internal var isagin: Int = 0

    /**
     * From the intent; replaces numberTip whenever isagin is non-zero.
     */
    internal var isSelectorqNumber: Int = 0

    /**
     * Card label picked from the adapter or the tip dialog, or read from the intent when isagin is
     * non-zero; passed on to the preview and save screens.
     */
    internal var cardType: String?=null
    private var lastTabPosition: Int = 0
    private var cardTipDialogCommonTipDialog: GSCommonTipDialog? = null
    private val mAdapter by lazy {
        GSCardTypeAdapter(this)
    }

    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
    /**
     * Created in initCameta before the camera is bound, because the analyzer and the capture
     * callback run on it; shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Filled after layout, because camera_view has no display before it is attached.
     */
    private var displayId: Int = -1

    /**
     * Sets the shot limit and the sample overlay for a card label: "身份证" and the two "(双拼)" labels
     * get a limit of 2 and the rest get 20. Only "卡证(双拼)" shows the tv_number counter. An unknown
     * label leaves numberTip and the image unchanged.
     */
    private fun addcardMarket(cardtype: String) {
        //设置证卡样张示意图
        when (cardtype) {
            "银行卡" -> {
                numberTip = 20
                tv_number.visibility = View.GONE
                iv_market.setImageResource(R.mipmap.ic_bank_market)

            }
            "身份证" -> {
                numberTip = 2
                tv_number.visibility = View.GONE
                iv_market.setImageResource(R.mipmap.ic_card_id_back)
            }
            "驾驶证" -> {
                numberTip = 20
                tv_number.visibility = View.GONE
                iv_market.setImageResource(R.mipmap.ic_jiashi_one)
            }
            "行驶证" -> {
                numberTip = 20
                tv_number.visibility = View.GONE
                iv_market.setImageResource(R.mipmap.ic_jiashi_one)

            }
            "卡证(双拼)" -> {
                numberTip = 2
                tv_number.visibility = View.VISIBLE
                iv_market.setImageResource(R.mipmap.ic_hukou_three)

            }
            "卡证" -> {
                numberTip = 20
                tv_number.visibility = View.GONE
                iv_market.setImageResource(R.mipmap.ic_hukou_three)
            }
            "户口本" -> {
                numberTip = 20
                tv_number.visibility = View.GONE
                iv_market.setImageResource(R.mipmap.ic_hukou_three)
            }
            "户口本(双拼)" -> {
                numberTip = 2
                tv_number.visibility = View.GONE
                iv_market.setImageResource(R.mipmap.ic_hukou_one)

            }
            "护照" -> {
                numberTip = 20
                tv_number.visibility = View.GONE
                iv_market.setImageResource(R.mipmap.ic_huhzao_one)
            }


        }

        // A caller with isagin 1 hides the mode toggle and forces single mode.
        if (isagin == 1) {
            rg_single_more.visibility = View.GONE
            rb_take_single.isSelected = true
            rb_take_more.isSelected = false
        }
        // Runs after the when, so a caller's limit always wins; for example "护照" with
        // isSelectorqNumber 3 ends with numberTip 3.
        if (isagin != 0) {
            numberTip = isSelectorqNumber
        }

    }



    /**
     * Starts a fresh session: empty list, single mode with its styling, and both toggle buttons
     * visible. In card mode it reapplies the card overlay through showCardMarket, forwarding
     * initText to control tv_card_back.
     */
    private fun aginOld(initText: Boolean = false) {
        photos = mutableListOf<String>()
        // Only in multi mode is the counter refreshed; with the new empty list it reads 0 and the
        // Glide load is skipped.
        if (rb_take_more.isSelected) {
            fy_more.visibility = View.INVISIBLE
            showMorePhoto()
        }
        tv_take_more_tip.visibility = View.GONE
        fy_more.visibility = View.INVISIBLE
        rb_take_single.isSelected = true
        rb_take_more.isSelected = false
        rb_take_single.setTextColor(resources.getColor(R.color.color333333))
        rb_take_single.setBackgroundResource(R.drawable.shape_fff_15)
        rb_take_more.setTextColor(resources.getColor(R.color.color_FFFFFF))
        rb_take_more.setBackgroundResource(R.color.transparent)

        rb_take_single.visibility = View.VISIBLE
        rb_take_more.visibility = View.VISIBLE

        if (contentType == 1) {
            tv_number.text = "0/2"
            tv_number.visibility = View.GONE
            cardType?.let {
                showCardMarket(it, initText)
            }
            // These run after showCardMarket and turn its ly_camera VISIBLE back to GONE, so
            // callers that want the capture row, such as the tip dialog and the card click, show
            // it again afterwards.
            fy_more.visibility = View.GONE
            ry_child_function.visibility = View.VISIBLE
            ly_camera.visibility = View.GONE
            rg_single_more.visibility = View.GONE

        }

    }

    /**
     * Upper bound on shots in multi mode, compared by equality in takePhoto.
     */
    var numberTip: Int = 20


    /**
     * Requested by checkAndRequestPermission before binding the camera.
     */
    val ss = arrayOf(
        Manifest.permission.CAMERA
    )
    /**
     * Requested together by checkAndRequestPermission2 before the album opens.
     */
    val ss1 = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * requestEach emits one result per permission, and here there is only the camera. Both refusal
     * branches show the same settings dialog. Returning from that settings page (request 799) runs
     * this again, so a permission granted there starts the camera.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        RxPermissions(this).requestEach(*ss)
            .subscribe { result ->
                when {
                    result.granted -> {
                        startCamera()
                    }
                    result.shouldShowRequestPermissionRationale -> {
                        showWaringDialog()
                    }
                    else -> {
                        showWaringDialog()
                    }
                }
            }


    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2() {
        // One combined answer: granted opens the album (CheckPermissionConsumer), refused shows the warning.
        RxPermissions(this).request(*ss1)
            .subscribe(CheckPermissionConsumer(this))


    }

    /**
     * Extras are read first because numberTip and the layout depend on them. The executor exists
     * before startCamera's listener attaches the analyzer. Setting flashMode here does nothing to
     * a camera yet, because imageCapture is still null, but startCamera later reads the value.
     */
    private fun initCameta(){

        rb_take_single.isSelected = true
        rb_take_more.isSelected = false
        intent?.let {
            contentType = it.getIntExtra("contentType", 0)
            isagin = it.getIntExtra("isagin", 0)
            isSelectorqNumber = it.getIntExtra("isSelectorqNumber", 0)
            // Without a caller (isagin 0), cardType is chosen on this screen instead.
            if (isagin != 0) {
                cardType = it.getStringExtra("cardType")
            }
            lastTabPosition = contentType
        }

        cameraExecutor = Executors.newSingleThreadExecutor()
        with(displayManager) {
            registerDisplayListener(displayListener, null)
        }

        flashMode = ImageCapture.FLASH_MODE_OFF



        camera_view.post {
            displayId = camera_view.display.displayId
        }

        if (isagin != 0) {
            numberTip = isSelectorqNumber
        }
        if (contentType == 0) {
            rg_single_more.visibility = View.VISIBLE
        }
        // Without permission, the camera is started later by the shutter button's request.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            startCamera()
        }
        // Sets up the screen for its content type (card mode loads the card list).
        showFunciton(contentType)

    }


    /**
     * Switches to the card capture layout and marks multi mode through the isSelected flags only,
     * with no restyling. It shows album_button_one in place of album_button and lets addcardMarket
     * set the limit. initText false uses INVISIBLE, so the back text keeps its space.
     */
    private  fun showCardMarket(cardType: String,initText: Boolean=true) {
        rb_take_single.isSelected = false
        rb_take_more.isSelected = true
        if(initText) {
            tv_card_back.visibility = View.VISIBLE
        }else{
            tv_card_back.visibility = View.INVISIBLE
        }
        album_button.visibility = View.GONE
        album_button_one.visibility = View.VISIBLE
        fy_more.visibility = View.GONE
        ry_child_function.visibility = View.VISIBLE
        ly_camera.visibility = View.VISIBLE
        tv_take_more_tip.visibility = View.GONE
        rg_single_more.visibility = View.GONE
        addcardMarket(cardType)
    }

    /**
     * @param tab    0:切换功能 1：单张 2：多张 3：卡证返回 4：退出
     */
    internal fun showCommonTipDialog(tab: Int, position: Int = 0) {
        // With no shots there is nothing to lose, so the action runs at once; otherwise it waits
        // for confirmation in the dialog.
        if(photos.isEmpty()) {
            when (tab) {
                1, 2 -> {
                    updateSingleType(tab)
                    LightToastUtils.showShort(if (tab == 1) "启用单张拍摄" else "启用多张拍摄")
                }
                // Tab 3 resets the session and hides the capture row, returning to the card list.
                3 -> {
                    aginOld()
                    rb_take_more.isSelected = true
                    ly_camera.visibility = View.GONE

                }
                // Tab 0 switches the function; contentType is set before showFunciton, which
                // branches on that field.
                0 -> {
                    contentType = position
                    aginOld()
                    showFunciton(position)
                }
                else -> {
                    finish()
                }

            }
        }else{
            // Equal to the tab-0 text; setType below uses it.
            var message="切换将放弃已拍摄页面，确定切换吗？"
            // The dialog is built once with the first tab's text; setType after show puts the
            // right text in place when a later call uses another tab.
            if(commonTipDialog==null){
                commonTipDialog = GSCommonTipDialog(
                    this, "提示", if(tab==0)"切换将放弃已拍摄页面，确定切换吗？" else "返回将放弃已拍摄页面，确认返回吗？"
                )
            }
            // The listener is set again on every call, so the tab and position captured here are
            // the current ones.
            commonTipDialog!!.setConfirmListen(object :GSCommonTipDialog.OnClickListen{
                override fun onClickConfrim() {
                  if (tab==4){
                      finish()
                  }else  {
                      aginOld()
                      // aginOld resets the mode to single, so tabs 1 and 2 outside card mode set
                      // the chosen mode again before the toast.
                      if (tab != 0 && contentType != 1) {
                          updateSingleType(tab)
                          LightToastUtils.showShort(if (tab == 1) "启用单张拍摄" else "启用多张拍摄")
                      }else  if (tab == 0) {
                          lastTabPosition = position
                          contentType = position
                          showFunciton(position)
                      }else if (tab == 3) {
                          rb_take_more.isSelected = true
                          ly_camera.visibility = View.GONE

                      }
                  }



                }


                })
            commonTipDialog!!.setCancleListen(object :GSCommonTipDialog.OnClickListen{
                override fun onClickConfrim() {
                }


            })
            commonTipDialog!!.show()

            commonTipDialog!!.setType(if(tab==0) message else "返回将放弃已拍摄页面，确认返回吗？")
        }
    }




    /**
     * Branches on the contentType field, not on its parameter, so callers assign contentType
     * first. 0, 2 and any other value show the capture row with their own toggle rules; 1 shows
     * the card list.
     */
    private  fun showFunciton(postion: Int) {
        if (contentType == 0) {

            iv_cameta_light.visibility = View.VISIBLE
            iv_cameta_gril.visibility = View.VISIBLE
            fy_more.visibility = View.INVISIBLE
            ly_camera.visibility = View.VISIBLE

            ry_child_function.visibility = View.GONE

            tv_card_back.visibility = View.GONE
            album_button.visibility = View.VISIBLE
            album_button_one.visibility = View.GONE
            layout_card_market.visibility = View.GONE

            ry_bottom_function.setBackgroundColor(resources.getColor(R.color.color_FFFFFF))


            // Document mode: the normal flow gets 20 shots and the toggle. isagin 1 locks single
            // mode. Other non-zero values keep the toggle but use the caller's limit.
            if (isagin == 0) {
                numberTip = 20
                rg_single_more.visibility = View.VISIBLE
            } else {
                numberTip = isSelectorqNumber
                if (isagin == 1) {
                    rg_single_more.visibility = View.GONE
                    rb_take_single.isSelected = true
                    rb_take_more.isSelected = false
                } else {
                    rg_single_more.visibility = View.VISIBLE
                }
            }

        } else if (contentType == 1) {

            iv_cameta_light.visibility = View.VISIBLE
            iv_cameta_gril.visibility = View.VISIBLE
            fy_more.visibility = View.INVISIBLE

            ry_child_function.visibility = View.VISIBLE

            // The capture row stays hidden until a card is chosen through the tip dialog or the
            // list.
            ly_camera.visibility = View.GONE

            tv_card_back.visibility = View.GONE
            album_button.visibility = View.VISIBLE
            album_button_one.visibility = View.GONE
            //卡证
            layout_card_market.visibility = View.VISIBLE
            ry_bottom_function.setBackgroundColor(resources.getColor(R.color.color_f5f5f5))
            // The result arrives in the cardTypes observer in startObserve, which fills the list.
            mViewModel.getCardType()

        } else if (contentType == 2) {

            iv_cameta_light.visibility = View.VISIBLE
            iv_cameta_gril.visibility = View.VISIBLE
            fy_more.visibility = View.INVISIBLE
            ly_camera.visibility = View.VISIBLE

            ry_child_function.visibility = View.GONE

            tv_card_back.visibility = View.GONE
            album_button.visibility = View.VISIBLE
            album_button_one.visibility = View.GONE
            layout_card_market.visibility = View.GONE

            ry_bottom_function.setBackgroundColor(resources.getColor(R.color.color_FFFFFF))


            // Here any isagin other than 1, including non-zero values, resets the limit to 20.
            if (isagin != 1) {
                numberTip = 20
                rg_single_more.visibility = View.VISIBLE
            } else {
                numberTip = isSelectorqNumber
                rg_single_more.visibility = View.GONE
                rb_take_single.isSelected = true
                rb_take_more.isSelected = false
            }

        } else {

            iv_cameta_light.visibility = View.VISIBLE
            iv_cameta_gril.visibility = View.VISIBLE
            fy_more.visibility = View.INVISIBLE
            ly_camera.visibility = View.VISIBLE

            ry_child_function.visibility = View.GONE

            tv_card_back.visibility = View.GONE
            album_button.visibility = View.VISIBLE
            album_button_one.visibility = View.GONE
            layout_card_market.visibility = View.GONE

            ry_bottom_function.setBackgroundColor(resources.getColor(R.color.color_FFFFFF))


            // In this branch the toggle is hidden in both cases; only the limit and the forced
            // single mode differ.
            if (isagin != 1) {
                numberTip = 20
                rg_single_more.visibility = View.GONE
            } else {
                numberTip = isSelectorqNumber
                rg_single_more.visibility = View.GONE
                rb_take_single.isSelected = true
                rb_take_more.isSelected = false
            }

        }

    }




    /**
     * Shows the shot count and, when there is one, the latest shot as the thumbnail.
     */
    fun showMorePhoto() {
        tv_phone_number.text = "" + photos.size
        if(photos.isNotEmpty())
        Glide.with(this).load(photos[photos.size - 1]).into(iv_top_phone)
    }


    /**
     * Shown by the cardTypes observer with the first card's type when isagin is 0. Confirming
     * starts a fresh session with the back text visible and shows the capture row.
     */
    private fun showTakeCardTipDialog(cardType: String) {
        this.cardType = cardType
        if (cardTipDialogCommonTipDialog == null) {
            cardTipDialogCommonTipDialog = GSCommonTipDialog(this, "", "与打印A4纸扫描相同，可直接用于开户申请、事务办理",false,"开始制作")
        }
        cardTipDialogCommonTipDialog!!.setConfirmListen(object :GSCommonTipDialog.OnClickListen{
            override fun onClickConfrim() {
                aginOld(true)
                ly_camera.visibility = View.VISIBLE
                //卡证
                tv_card_back.visibility = View.VISIBLE

            }

        })
        cardTipDialogCommonTipDialog!!.show()
    }

    /**
     * Confirming opens this app's system settings page with request 799, and onActivityResult asks
     * for the camera permission again on return.
     */
    fun showWaringDialog(){
        if(permissionDialogPermissionsTipDialog==null){
            permissionDialogPermissionsTipDialog=GSPermissionsTipDialog(this)
        }
        permissionDialogPermissionsTipDialog!!.setOnSelectButtonListener(object : GSPermissionsTipDialog.OnSelectQuitListener{
            override fun sure() {
                permissionDialogPermissionsTipDialog!!.dismiss()
                val intent =
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri =
                    Uri.fromParts("package", getPackageName(), null)
                intent.data = uri
                startActivityForResult(intent, 799)
            }

        })
        permissionDialogPermissionsTipDialog!!.show()
    }




    /**
     * Gets the provider asynchronously. The listener runs on the main executor, so it can touch
     * views. On failure it toasts and returns, leaving imageCapture null. It is called again from
     * onResume after onPause has unbound everything.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            // CameraProvider
            cameraProvider = try {

                cameraProviderFuture.get()
            } catch (exc: InterruptedException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()

                return@addListener
            } catch (exc: ExecutionException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()

                return@addListener
            }


            // 获取屏幕的rotation用于设置相机拍摄方向
            val rotation = if (camera_view.display != null) {
                camera_view.display.rotation
            } else {
                Surface.ROTATION_0
                }
            // The same 1080x1920 target is requested for preview, capture and analysis.
            val size = Size(1080, 1920)
            val cameraProvider = cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")
            preview =
                Preview.Builder().setTargetRotation(rotation).setTargetResolution(size).build()

            // Reads flashMode so the current flash choice is kept across rebinds.
            imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).setFlashMode(flashMode)
                .setTargetRotation(rotation).setTargetResolution(size).build()

            val imageAnalysis = ImageAnalysis
                .Builder()
                .setTargetResolution(Size(1080, 1920))
                .setTargetRotation(rotation)
                .build()
            // Each frame is closed at once; CameraX keeps delivering analysis frames only after
            // earlier ones are closed.
            imageAnalysis.setAnalyzer(cameraExecutor) {

                it.close()
            }

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            // 重新绑定前清除之前的绑定关系
            cameraProvider.unbindAll()

            try {
                // 绑定生命周期，这里的lifecycleOwner直接使用this(AppCompatActivity)
                cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, // CameraX Preview 用例
                    imageCapture, // CameraX ImageCapture 用例
                    imageAnalysis
                )
                // The surface is attached only after binding succeeds; a bind failure is only
                // logged, leaving a blank preview.
                preview?.setSurfaceProvider(camera_view.surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        },
            ContextCompat.getMainExecutor(this)
        )


    }

    /**
     * Only multi mode is limited. For example, with numberTip 2 and two shots, a third tap shows
     * the toast and hides the toggle instead of capturing.
     */
    private fun takePhoto() {
        if (rb_take_more.isSelected &&photos.size == numberTip) {
            rg_single_more.visibility = View.GONE
                LightToastUtils.showShort("最多支持拍摄${numberTip}张")
        }else{
            takePicture()
        }

    }

    private fun takePicture() {
        // startCamera is asynchronous; a tap before it has bound the capture use case is ignored.
        val imageCapture = imageCapture ?: return
        val metadata = ImageCapture.Metadata()
        // Mirror image when using the front camera
        metadata.isReversedHorizontal = false

        // A millisecond timestamp names each file, so two shots in the same millisecond would
        // share one path.
        val mediaDir = LightFileUtilSup.getSaveFile(this, System.currentTimeMillis().toString() + ".png")

        val outputOptions = ImageCapture.OutputFileOptions.Builder(mediaDir).setMetadata(metadata).build()
        // TakePictureCallback adds the shot on the UI thread, opens preview when done and steps
        // two-sided cards from front to back.
        imageCapture.takePicture(outputOptions, cameraExecutor, TakePictureCallback(this, mediaDir))


    }




    /**
     * A caller (isagin non-zero) gets the shots back as result 601 and this screen closes.
     * Otherwise the shots are wrapped with a label for contentType, a name of label plus formatted
     * time, the card type or an empty string, 0 and the insert time, and sent to the preview with
     * request 998.
     */
    internal fun toPreview(uri: String? = null) {

        isResume=false
        if (isagin != 0) {
            var photo = Photo(photos)
            //返回到上个页面也走完成
            val intent = Intent()
            intent.putExtra("photos", photo)
            setResult(601, intent)
            finish()
        } else {
            //直接走预览
            val insertTime = System.currentTimeMillis()
            // contentType 6 and values outside the listed ones get an empty label.
            val file = when (contentType) {

                0 -> "文档扫描"
                1 -> "证件扫描"
                2 -> "文字提取"
                3 -> "红酒识别"

                4 -> "试卷分析"
                5 -> "格式转换"

                7 -> "车辆合格证识别"
                8 -> "地标识别"
                9 -> "车型识别"
                10 -> "印章识别"


                else -> ""
            }
            val maps = Photo(
                photos, file,
                file + Light2DateUtils.convertMsToDate1(insertTime),
                cardType ?: "",
                0,
                insertTime

            )
            // Reset before launching, so returning from the preview finds an empty session; the
            // Photo keeps the old list.
            aginOld()
            startActivityForResult(
                Intent(this, LightPhotoPreviewActivity::class.java)
                    .putExtra(
                        "photos",
                        maps
                    ).putExtra("contentType", contentType).putExtra("cardType", cardType),
                998
            )
        }
    }


    /**
     * Tab 1 selects and styles single mode; any other value selects multi mode.
     */
    private  fun updateSingleType(tab: Int) {
        if (tab == 1) {
            rb_take_single.isSelected = true
            rb_take_more.isSelected = false
            rb_take_single.setTextColor(resources.getColor(R.color.color333333))
            rb_take_single.setBackgroundResource(R.drawable.shape_fff_15)
            rb_take_more.setTextColor(resources.getColor(R.color.color_FFFFFF))
            rb_take_more.setBackgroundResource(R.color.transparent)
        } else {
            rb_take_more.isSelected = true
            rb_take_single.isSelected = false
            rb_take_more.setTextColor(resources.getColor(R.color.color333333))
            rb_take_more.setBackgroundResource(R.drawable.shape_fff_15)
            rb_take_single.setTextColor(resources.getColor(R.color.color_FFFFFF))
            rb_take_single.setBackgroundResource(R.color.transparent)
        }
    }

    /**
     * getTabView appends each inflated label here; addTab keeps only this record and drops the
     * view.
     */
    var tabNames = mutableListOf<TextView>()

    fun addTab(tab: String) {
        getTabView(tab)
    }

    @SuppressLint("MissingInflatedId")
    fun getTabView(text: String): View {
        val view =
            LayoutInflater.from(this).inflate(R.layout.duod_layout_custom_tab, null)
        val tv_tab_name = view.findViewById<View>(R.id.tv_tab_name) as TextView
        tabNames.add(tv_tab_name)
        tv_tab_name.text = text
        return view
    }


    override fun initView(savedInstanceState: Bundle?) {

        LightStatusBarUtil.setPaddingSmart(this, ly_top_title)
        // Must run before getFuncationData, because it fills isagin and contentType from the
        // intent.
        initCameta()

        mViewModel.getFuncationData(isagin, contentType)

        iv_back.setOnClickListener {

            showCommonTipDialog(4)
        }

        iv_cameta_gril.isSelected = false
        // "gril" is the guide grid: GridToggleListener shows or hides it and swaps the icon.
        iv_cameta_gril.setOnClickListener(GridToggleListener(this))
        iv_cameta_light.setOnClickListener {
            if (imageCapture == null) return@setOnClickListener
            // Cycles OFF → ON → AUTO → OFF using CameraX's values (AUTO 0, ON 1, OFF 2); any
            // unknown value falls back to OFF.
            flashMode = when (flashMode) {
                ImageCapture.FLASH_MODE_AUTO -> 2

                ImageCapture.FLASH_MODE_ON -> 0


                ImageCapture.FLASH_MODE_OFF -> 1

                else -> 2
            }

            // The icon is highlighted only for ON, so AUTO and OFF look the same.
            iv_cameta_light.isSelected = flashMode == ImageCapture.FLASH_MODE_ON

        }

        // A tap on the mode already selected does nothing; with shots taken, the switch goes
        // through the confirmation dialog as tab 1.
        rb_take_single.setOnClickListener {
            if (!rb_take_single.isSelected) {
                if (photos.isNotEmpty()) {
                    showCommonTipDialog(1)
                } else {
                    updateSingleType(1)
                }
            }
        }
        rb_take_more.setOnClickListener {
            if (!rb_take_more.isSelected) {
                if (photos.isNotEmpty()) {
                    showCommonTipDialog(2)
                } else {
                    updateSingleType(2)
                }

            }
        }

        LightRxUtils.doubleClick(album_button, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // Asks for both storage permissions before the album opens.
                checkAndRequestPermission2()
            }
        })
        LightRxUtils.doubleClick(album_button_one, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // aginOld runs after this and repeats showCardMarket with initText false, so the
                // net effect is an empty session showing the card list with the back text hidden.
                showCardMarket(cardType?:"")
                aginOld()
            }
        })

        LightRxUtils.doubleClick(tv_more_next, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                toPreview()
            }
        })

        LightRxUtils.doubleClick(tv_card_back, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                showCommonTipDialog(3)
            }
        })

        LightRxUtils.doubleClick(take_photo_button, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // Permission is checked on each tap, since it can be revoked while the screen is
                // open.
                if (ContextCompat.checkSelfPermission(
                        this@LightCameraNewActivity,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    takePhoto()

                }else{
                    checkAndRequestPermission()
                }
            }
        })


        //点击
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_card_bg) {
                // Only the normal flow can change the card; a caller's card type stays fixed.
                if (isagin == 0) {
                    mAdapter.updateItem(position)
                    cardType = mAdapter.data[position].type!!
                    aginOld()
                    ly_camera.visibility = View.VISIBLE
                    tv_card_back.visibility = View.VISIBLE
                }
            }
        }


    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_camera_new_light
    }

    override fun initVM(): LightCameraViewModel {
        return getViewModel<LightCameraViewModel>()
    }

    override fun startObserve() {
        mViewModel.apply {
            // Only the null check runs; the function data is not used by this screen.
            functions.observe(this@LightCameraNewActivity, Observer {
                if (it == null) {
                    return@Observer
                }


            })
            cardTypes.observe(this@LightCameraNewActivity, Observer {
                if (it == null) {
                    return@Observer
                }
                // The adapter is attached on the first result, not in initView.
                ry_child_function.adapter = mAdapter

                mAdapter.setNewInstance(it as MutableList<GSCardTypeBean>?)
                // The normal flow offers the first card from the list in the tip dialog. A
                // caller's card is selected in the list by a fixed position instead.
                if (isagin == 0)
                    showTakeCardTipDialog(mAdapter.data[0].type!!)
                else {

                    cardType?.let {

                        // The position assumes the order of the list served by the view model; an
                        // unknown label selects 0. For example, "护照" selects 4.
                        val i = when (it) {
                            "银行卡" -> 0
                            "身份证" -> 1
                            "驾驶证" -> 5
                            "行驶证" -> 6
                            "卡证(双拼)" -> 8
                            "卡证" -> 7
                            "户口本" -> 2
                            "户口本(双拼)" -> 3
                            "护照" -> 4
                            else -> 0
                        }

                        mAdapter.updateItem(i)
                        showCardMarket(it, false)
                    }
                }



            })



        }

    }



    /**
     * Goes through tab 4, so leaving with shots taken asks first.
     */
    override fun onBackPressed() {
        showCommonTipDialog(4)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the capture thread, the display listener and the orientation sensor, which
        // onStart enabled.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationEventListener.disable()

    }

    /**
     * Keeps the capture rotation in step with the screen's rotation while the camera is bound.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) {
            if (camera_view != null && displayId == displayId && camera_view.display != null) {
                imageCapture?.targetRotation = camera_view.display.rotation
            }
        }


    }

    /**
     * Releases the camera in the background; the flag is set only when a provider exists, so
     * onResume rebinds only a camera that was actually bound.
     */
    override fun onPause() {
        super.onPause()
        cameraProvider?.let {
            isPauese = true
            it.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        isResume=true
        // Rebinds only after a real pause and only with permission; the first start comes from
        // initCameta or the permission request instead.
        if (isPauese) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            }
            isPauese = false
        }
    }

    /**
     * Lazy, so the sensor listener is created on first use in onStart.
     */
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return
                }
                // 按设备方向更新拍照的目标旋转角度
                val rotation = when (orientation) {
                    in 45 until 135 -> Surface.ROTATION_270
                    in 135 until 225 -> Surface.ROTATION_180
                    in 225 until 315 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                imageCapture?.targetRotation = rotation
            }
        }
    }

    override fun onStart() {
        super.onStart()
        orientationEventListener.enable()

    }

    override fun onStop() {
        super.onStop()
        isResume=false

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The whole body is wrapped, so a missing or wrongly typed "photos" extra makes the cast
        // throw, the exception is dropped, and nothing happens.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Return from the settings page opened by showWaringDialog.
            if (requestCode == 799) {
                checkAndRequestPermission()
            }
            // Shots delivered by another screen take the same split as toPreview: a caller gets
            // them back with result 601; otherwise they go to the preview, and the session is
            // reset after the launch.
            if (requestCode == 700 && resultCode == 701) {
                if(data!=null) {
                    val photos = data.getParcelableExtra<Parcelable>("photos") as Photo
                    if (isagin != 0) {

                        val intent = Intent()
                        intent.putExtra("photos", photos)
                        setResult(601, intent)
                        finish()
                    } else {
                        startActivityForResult(
                            Intent(this, LightPhotoPreviewActivity::class.java)
                                .putExtra(
                                    "photos",
                                    photos
                                ).putExtra("contentType", contentType).putExtra("cardType", cardType),
                            998
                        )
                        aginOld()
                    }
                }
            }

            // Picks the next step from the current contentType: 0 and 1 open the save screen (1
            // also passes the card type) and close this one, and the other listed types just
            // close. contentType 6 and any unlisted value do nothing.
            if (resultCode == 999) {
                when (contentType) {


                    0 -> {
                        if(data!=null) {
                            val photos = data.getParcelableExtra<Parcelable>("photos") as Photo
                            val intent = Intent(
                                this,
                                LightScanSaveActivity::class.java
                            ).putExtra("photos", photos)
                                .putExtra("contentType", contentType)
                            startActivity(intent)
                            finish()
                        }
                    }
                    1 -> {
                        if(data!=null) {
                            val photos = data.getParcelableExtra<Parcelable>("photos") as Photo
                            val intent = Intent(
                                this,
                                LightScanSaveActivity::class.java
                            ).putExtra("photos", photos)
                                .putExtra("contentType", contentType)
                                .putExtra("cardType", cardType)
                            startActivity(intent)
                            finish()
                        }
                    }
                    2, 3, 4, 5, 7,

                    8,
                    9, 10-> {



                        finish()

                    }

                }


            }

            // A result of 599 from any request closes this screen.
            if(resultCode==599){
                finish()
            }
        } catch (e: Exception) {
        }
    }





}
