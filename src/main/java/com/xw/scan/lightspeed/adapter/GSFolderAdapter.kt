/*
 * Binds each FileDaoBean to an item_folder row by setting only its title; children, counts and
 * selection are not shown in these rows.
 */
package com.xw.scan.lightspeed.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.FileDaoBean

/** The folder rows of the folder picker: one title per folder. */
class GSFolderAdapter(val ctx: Context) : BaseQuickAdapter<FileDaoBean, BaseViewHolder>(R.layout.item_folder) {

    override fun convert(holder: BaseViewHolder, item: FileDaoBean) {
        holder.setText(R.id.tv_folder_title, item.title)
    }
}
