/*
 * Shows each GSCardTypeBean as a chip labelled with type, its selected state mirroring selected;
 * updateItem rewrites every bean's flag and redraws, so selection lives in the beans.
 */
package com.xw.scan.lightspeed.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.bean.GSCardTypeBean

/**
 * The card-type chips of the card scan; a tap on the chip (iv_card_bg) is a child click.
 */
class GSCardTypeAdapter(val ctx: Context) : BaseQuickAdapter<GSCardTypeBean, BaseViewHolder>(R.layout.item_card_type) {

    init {
        addChildClickViewIds(R.id.iv_card_bg)
    }

    override fun convert(holder: BaseViewHolder, item: GSCardTypeBean) {
        holder.setText(R.id.tv_card_type, item.type)
        holder.getView<ImageView>(R.id.iv_card_bg).isSelected = item.selected
    }

    /** Selects the type at [position] and clears the others. */
    fun updateItem(position: Int) {
        // A position outside the list matches no bean, leaving every chip unselected.
        data.forEachIndexed { i, bean -> bean.selected = i == position }
        notifyDataSetChanged()
    }
}
