/*
 * Binds GSPhotoAlbumBean pictures to item_photo_format rows: name and format fill two texts and
 * Glide loads path into the thumbnail.
 */
package com.xw.scan.lightspeed.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.bean.GSPhotoAlbumBean

/** Pictures of the format conversion list: thumbnail, file name and format. */
class GSPhotoFormatAdapter(private val host: Context) :
    BaseQuickAdapter<GSPhotoAlbumBean, BaseViewHolder>(R.layout.item_photo_format) {

    override fun convert(holder: BaseViewHolder, item: GSPhotoAlbumBean) {
        holder.setText(R.id.tv_name, item.name).setText(R.id.tv_format, item.format)
        // Glide is bound to host, so this load follows that context's lifecycle and stops with it.
        Glide.with(host).load(item.path).into(holder.getView<ImageView>(R.id.iv_photo))
    }
}
