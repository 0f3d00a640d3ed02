/*
 * Uploads the photo with the language codes as a multipart request through LightCameraViewModel,
 * sending it once from initData. It reacts to two LiveData streams bound to this activity's
 * lifecycle. A translation result fills the source and target texts, and an error shows the error
 * label and clears both texts.
 */
package com.xw.scan.lightspeed.ui.translate

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.base.BaseLightVMActivity
import com.xw.scan.lightspeed.util.LightMmkvUtil
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.vm.LightCameraViewModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * The photo translation result: sends the picture (extra photos) with the language pair (from, to;
 * labels fromTxt, toTxt) through the view model and shows the recognised text and its translation,
 * or the error state. 重新拍照 goes back to the camera; 完成 answers 996 so the camera closes too.
 */
class LightTranslationActivity : BaseLightVMActivity<LightCameraViewModel>() {

    override fun initVM(): LightCameraViewModel = getViewModel()

    override fun startObserve() {
        // A result also hides an error label left over from an earlier failure.
        mViewModel.translation.observe(this) {
            findViewById<TextView>(R.id.tv_error).visibility = View.GONE
            findViewById<TextView>(R.id.tv_src).text = it.sumSrc
            findViewById<TextView>(R.id.tv_dst).text = it.sumDst
        }
        mViewModel.tanslationsError.observe(this) { showError() }
    }

    override fun setLayoutId(): Int = R.layout.activity_translation_light

    override fun initView(savedInstanceState: Bundle?) {
        LightStatusBarUtil.setPaddingSmart(this, findViewById(R.id.ly_translation_title))
        findViewById<TextView>(R.id.tv_language).text =
            "${intent.getStringExtra("fromTxt")} → ${intent.getStringExtra("toTxt")}"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Retake only closes this screen and sets no result code, so the camera stays open.
        findViewById<TextView>(R.id.tv_retake).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            setResult(996)
            finish()
        }
    }

    override fun initData() {
        val photo = File(intent.getStringExtra("photos") ?: "")
        // A missing path, or a path that is not a regular file, shows the error state and sends no
        // request.
        if (!photo.isFile) return showError()
        Glide.with(this).load(photo).into(findViewById(R.id.iv_photo))
        val text = "text/plain".toMediaType()
        // The text fields go as plain-text parts. A missing from defaults to auto, and a missing
        // to defaults to en.
        val params = hashMapOf<String, RequestBody>(
            "from" to (intent.getStringExtra("from") ?: "auto").toRequestBody(text),
            "to" to (intent.getStringExtra("to") ?: "en").toRequestBody(text),
            "v" to "3".toRequestBody(text)
        )
        // The picture part is named image and keeps the file's own name.
        val image = MultipartBody.Part.createFormData("image", photo.name, photo.asRequestBody("image/*".toMediaType()))
        // An unset token is sent as an empty string, so the request is still made.
        mViewModel.getTranslation(LightMmkvUtil.getString("ocr_token") ?: "", params, image)
    }

    private fun showError() {
        findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_src).text = ""
        findViewById<TextView>(R.id.tv_dst).text = ""
    }
}
