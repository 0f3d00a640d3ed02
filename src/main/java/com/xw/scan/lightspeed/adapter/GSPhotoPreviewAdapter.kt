/*
 * Binds picture path strings to item_photo_preview, one Glide load into the page image per item.
 */
package com.xw.scan.lightspeed.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.scan.lightspeed.R

/** The preview's pages: one full-page picture per path. */
class GSPhotoPreviewAdapter(context: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo_preview) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Loading into the reused ImageView cancels its earlier request, so a late old page never
        // overwrites this one.
        Glide.with(holder.itemView).load(item).into(holder.getView<ImageView>(R.id.iv_photo))
    }
}
