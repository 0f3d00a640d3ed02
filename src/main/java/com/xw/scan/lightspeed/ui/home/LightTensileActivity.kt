/*
 * Shows one photo passed in by intent, sends it for a stretch restore and, once a result arrives,
 * switches the screen into a rename mode. Tapping the right-hand text first runs startTensile: a
 * Luban compression, then a token from LightOcrUtilSup, then a base64 image request through the
 * view model. startObserve handles the reply. It writes the returned image to app storage, inserts
 * a FileDaoBean and calls toComplate, which relabels the button for renaming. That button label is
 * the state that decides which branch a tap takes, and photoDaoBean must be set by the insert
 * before a rename can run.
 */
package com.xw.scan.lightspeed.ui.home

import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.dialog.GSCommonTipDialog
import com.xw.scan.lightspeed.dialog.GSEditContentDialog
import com.xw.scan.lightspeed.dialog.GSProgressDialog
import com.xw.scan.lightspeed.ui.base.BaseLightVMActivity
import com.xw.scan.lightspeed.ui.lightscan.LightOcrUtilSup
import com.xw.scan.lightspeed.util.LightFileUtils
import com.xw.scan.lightspeed.util.LightMmkvUtil
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.vm.LightCameraViewModel
import java.io.File
import org.koin.androidx.viewmodel.ext.android.getViewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

//开始拉伸
class LightTensileActivity : BaseLightVMActivity<LightCameraViewModel>() {

    //编辑名称
    private var editContentDialog: GSEditContentDialog? = null
    /**
     * Null until a restore result has been inserted; the rename branch dereferences it, so
     * renaming depends on startObserve having set it first.
     */
    private var photoDaoBean: FileDaoBean? = null
    /**
     * Read from the "photos" extra; only the first entry of paths is previewed and sent for
     * restore.
     */
    private var photos: Photo? = null
    private var JSCommonTipDialog: GSCommonTipDialog? = null
    private var GXProgressDialog: GSProgressDialog? = null
    private var isLoad = false

    override fun setLayoutId(): Int = R.layout.activity_tensile_scan

    override fun initData() {

    }

    //图片修复失败
    private fun showTip() {
        // The tip dialog is built once and reused on later failures; confirming it closes the
        // whole activity.
        if (JSCommonTipDialog == null) {
            JSCommonTipDialog = GSCommonTipDialog(this, "", "图片恢复失败", false)
        }
        JSCommonTipDialog!!.show()
        JSCommonTipDialog!!.setConfirmListen(object : GSCommonTipDialog.OnClickListen {

            override fun onClickConfrim() {
                finish()
            }

        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        LightStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        intent?.run {
            photos = intent.getParcelableExtra("photos")
        }
        photos?.run {
            // Previews the original first path before any restore has been made.
            Glide.with(this@LightTensileActivity).load(photos!!.paths!![0]).into(findViewById<ImageView>(R.id.iv_tensile_content))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sets the "isFirst" flag in MMKV before closing the screen.
                LightMmkvUtil.set("isFirst",true)
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_title).text = "图像恢复"
        findViewById<TextView>(R.id.tv_right).text = "下一步"
        // The label's text doubles as the mode: "下一步" starts the restore, while "重命名" (set by
        // toComplate after a result) opens the rename dialog.
        LightRxUtils.doubleClick(findViewById<TextView>(R.id.tv_right), object : LightRxUtils.OnEvent {
            override fun onEventClick() {

                val trim = findViewById<TextView>(R.id.tv_right).text.toString().trim()
                if (trim == "下一步") {

                    //加载对话框
                    if (GXProgressDialog == null) {
                        // Created once; later taps reuse the same progress dialog.
                        GXProgressDialog = GSProgressDialog(this@LightTensileActivity, 2)

                    }
                    GXProgressDialog!!.showDialog(supportFragmentManager)
                    GXProgressDialog!!.updateProgress(0, 2)


                    startTensile()

                } else if (trim == "重命名") {
                    if (editContentDialog == null) {
                        // Built on the first rename only, so its initial text comes from the title
                        // shown at that moment.
                        editContentDialog = GSEditContentDialog(this@LightTensileActivity, "重命名", findViewById<TextView>(R.id.tv_title).text.toString().trim(), photos!!.title)
                    }
                    editContentDialog!!.setConfirmListen(object : GSEditContentDialog.OnClickListen {

                        override fun onClickConfrim(content: String) {
                            // Empty input leaves the stored title and the shown title unchanged.
                            if (content.isEmpty()) {

                            } else {
                                photoDaoBean!!.title = content
                                mViewModel.updateFile(photoDaoBean!!, "update_tensile_insert")
                                // Reacts only when the status equals the tag passed to updateFile;
                                // on a match it sets the "isrefresh" flag and shows the new title.
                                mViewModel.status.observe(this@LightTensileActivity, object : Observer<String> {
                                    override fun onChanged(t: String?) {
                                        if (t.equals("update_tensile_insert")) {
                                            LightMmkvUtil.set("isrefresh",true)
                                            findViewById<TextView>(R.id.tv_title).text = content
                                        }
                                    }


                                })
                            }
                        }

                    })
                    editContentDialog!!.show()

                }
            }
        })

    }

    private fun startTensile() {
        // Luban leaves files under 100 KB uncompressed; either way, onSuccess only moves on to
        // fetching the token.
        Luban.with(this)
            .load(photos!!.paths!![0])
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File) {
                    LightOcrUtilSup.initOcr(this@LightTensileActivity, null, object : LightOcrUtilSup.TokenListener {
                        override fun onResult(token: String?) {
                            try {
                                // NO_WRAP gives base64 with no line breaks, so a 3-byte file
                                // becomes exactly 4 characters in the "image" parameter.
                                var bytes =
                                    Base64.encode(LightFileUtils.readFileByBytes(photos!!.paths!![0]), Base64.NO_WRAP)
                                var imageBase64 = String(bytes, Charsets.UTF_8)
                                var imageParam = HashMap<String, String>()
                                imageParam.put("image", imageBase64)
                                // Without a token no restore request is sent, and the failure tip shows.
                                if (!token.isNullOrEmpty()) {
                                    mViewModel.stretchRestore(token, imageParam)
                                } else {
                                    GXProgressDialog?.dismiss()
                                    showTip()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()

                                // Closes the progress dialog and shows the failure tip if reading
                                // or encoding the image throws.
                                GXProgressDialog?.run {
                                    GXProgressDialog!!.dismiss()
                                }
                                showTip()
                            }
                        }

                    })

                }

                // A compression failure closes the progress dialog and shows the same failure tip
                // as a failed restore.
                override fun onError(e: Throwable) {
                    GXProgressDialog?.dismiss()
                    showTip()
                }
            })
            .launch()


    }

    override fun initVM(): LightCameraViewModel = getViewModel()

    override fun startObserve() {
        // Any reply closes the progress dialog first; a null reply or an empty image counts as
        // failure and stops here.
        mViewModel.gXStretchRestoreData.observe(this, Observer {
            GXProgressDialog?.dismiss()
            if (it?.image.isNullOrEmpty()) {
                showTip()
                return@Observer
            }
            // The restored picture is stored as a new document, which renaming then updates.
            val file = File(filesDir, "${System.currentTimeMillis()}.jpg")
            // Base64.DEFAULT decoding accepts the returned string with or without line breaks.
            file.writeBytes(Base64.decode(it!!.image, Base64.DEFAULT))
            photoDaoBean = FileDaoBean().apply {
                // images holds a JSON list with the single saved path, and cardType is left empty.
                title = photos!!.title; creatTime = System.currentTimeMillis(); cardType = ""; images = Gson().toJson(listOf(file.path))
            }
            mViewModel.insertFile(photoDaoBean!!, "save_tensile_insert")
            // Copies the id of the inserted row into photoDaoBean, so a later updateFile call
            // targets that same row.
            mViewModel.id.observe(this, Observer { id -> photoDaoBean!!.id = id.toInt() })
            toComplate(file.path)
        })
    }


    /**
     * 恢复之后的页面
     */
    private fun toComplate(path: String) {
        // Changing the label is what sends the next tap into the rename branch.
        findViewById<TextView>(R.id.tv_right).text = "重命名"
        // Swaps the back icon; its click handler stays the same, so it still sets the flag and
        // closes.
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_home_back)
        findViewById<TextView>(R.id.tv_title).text = photos!!.title
        // Replaces the preview with the restored file saved in app storage.
        Glide.with(this@LightTensileActivity).load(path).into(findViewById<ImageView>(R.id.iv_tensile_content))


    }

}
