/*
 * Binds device pictures to the album grid, loading path with Glide and showing isChoose as the
 * mark's selected state. Both choose modes keep the state in isChoose: updateItems toggles one
 * picture for multi-choice, updateSingleItems makes one picture the only choice.
 */
package com.xw.scan.lightspeed.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.bean.GSPhotoAlbumBean

/**
 * The album grid: a thumbnail per device picture and its choose mark (iv_choose_state, a child click).
 */
class GSXChoosePictureAdapter(val ctx: Context) : BaseQuickAdapter<GSPhotoAlbumBean, BaseViewHolder>(R.layout.item_choose_picture) {

    init {
        addChildClickViewIds(R.id.iv_choose_state)
    }

    override fun convert(holder: BaseViewHolder, item: GSPhotoAlbumBean) {
        Glide.with(ctx).load(item.path).into(holder.getView<ImageView>(R.id.iv_photo))
        holder.getView<ImageView>(R.id.iv_choose_state).isSelected = item.isChoose
    }

    /** Toggles the picture at [position]. */
    fun updateItems(position: Int) {
        data[position].isChoose = !data[position].isChoose
        // Only this row changed, so only it is redrawn; a position outside data throws first.
        notifyItemChanged(position)
    }

    /** Chooses only the picture at [position]. */
    fun updateSingleItems(position: Int) {
        data.forEachIndexed { i, bean -> bean.isChoose = i == position }
        notifyDataSetChanged()
    }
}
