/*
 * Reads every image path from the device's shared media store into pictures, newest first, shows
 * them in a RecyclerView with thumbnails loaded by Glide, and opens LightRxmhPictureHcActivity
 * with the tapped path and the type taken from the starting intent. The adapter is bound in
 * initView and filled in initData, and both work on the one pictures list.
 */
package com.xw.scan.lightspeed.ui.huoshan.camera

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.base.BaseLightVMActivity
import com.xw.scan.lightspeed.ui.huoshan.page.LightRxmhPictureHcActivity
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightToastUtils
import com.xw.scan.lightspeed.vm.LightCameraViewModel
import java.io.File
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Lists the device's pictures (storage access was granted on the feature intro); the one tapped
 * goes to the feature's screen as a file path. Only type 1 (漫画脸) has a screen.
 */
class LightSelectPictureBaseVMActivity : BaseLightVMActivity<LightCameraViewModel>() {
    /**
     * Stays 1 unless the intent's "type" extra says otherwise, and only 1 leads on in toPicture.
     */
    private var type = 1
    private val pictures = mutableListOf<String>()
    /**
     * The adapter holds the same pictures list, so initData adds to that list in place and only
     * needs a notify afterwards.
     */
    private val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_picture, pictures) {
        override fun convert(holder: BaseViewHolder, item: String) {
            Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.iv_select_picture))
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_select_picture

    override fun initVM(): LightCameraViewModel = getViewModel()

    override fun startObserve() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 1)
        LightStatusBarUtil.setPaddingSmart(this, findViewById(R.id.ly_top_title))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The click position indexes pictures directly, which matches because the adapter shows
        // that list unchanged.
        adapter.setOnItemClickListener { _, _, position -> toPicture(pictures[position]) }
        findViewById<RecyclerView>(R.id.rv_select_picture).adapter = adapter
    }

    override fun initData() {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        // Only the file path column is asked for, sorted by DATE_ADDED descending so the newest
        // picture comes first. A null cursor leaves the list empty.
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            // Rows with a null path, or whose file no longer exists on disk, are skipped, and use
            // closes the cursor when the loop ends.
            while (it.moveToNext()) it.getString(0)?.takeIf { path -> File(path).exists() }?.let(pictures::add)
        }
        adapter.notifyDataSetChanged()
    }

    private fun toPicture(path: String) {
        // For any other type the return only ends toPicture early, so the user stays on the picker
        // after the toast.
        if (type != 1) return LightToastUtils.showShort("该功能暂未开放")
        startActivity(Intent(this, LightRxmhPictureHcActivity::class.java).putExtra("imageUri", path).putExtra("type", type))
        // The picker closes once the feature screen starts, so going back skips it.
        finish()
    }
}
