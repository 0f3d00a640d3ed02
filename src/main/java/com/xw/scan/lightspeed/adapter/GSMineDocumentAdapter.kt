/*
 * Renders stored FileDaoBean rows in one layout, switching icon, controls and info line on
 * isFolder. The info line decodes the bean's JSON on every bind: a folder's child list for a
 * count, a document's page list for a page count beside its creation time. Selection lives in each
 * bean's choose flag.
 */
package com.xw.scan.lightspeed.adapter

import android.content.Context
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.ui.mine.FileDaoListType
import com.xw.scan.lightspeed.ui.mine.StringListType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The rows of the documents tab and of the search: a folder (item count, "more" menu) or a
 * document (pages, date, selection box cbChecked).
 */
class GSMineDocumentAdapter(val mContext: Context) :
    BaseQuickAdapter<FileDaoBean, BaseViewHolder>(R.layout.item_mine_document) {

    init {
        addChildClickViewIds(R.id.iv_fold_more, R.id.cbChecked)
    }

    override fun convert(holder: BaseViewHolder, item: FileDaoBean) {
        holder.setText(R.id.tv_title, item.title)
            .setImageResource(R.id.iv_icon, if (item.isFolder) R.drawable.mine_ic_folder else R.drawable.mine_ic_document)
            .setGone(R.id.iv_fold_more, !item.isFolder)
            .setGone(R.id.cbChecked, item.isFolder)
        if (item.isFolder) {
            // Null or empty JSON counts as zero children; otherwise Gson decodes the list with
            // FileDaoListType's type, e.g. two objects give a count of 2.
            val children: List<FileDaoBean> = if (item.fileDaoBeans.isNullOrEmpty()) emptyList() else Gson().fromJson(item.fileDaoBeans, FileDaoListType().type)
            holder.setText(R.id.tv_info, mContext.getString(R.string.mine_fold_count, children.size))
        } else {
            val pages: List<String> = if (item.images.isNullOrEmpty()) emptyList() else Gson().fromJson(item.images, StringListType().type)
            // A null creatTime formats as epoch 0, in the device's zone and locale.
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(item.creatTime ?: 0L))
            holder.setText(R.id.tv_info, mContext.getString(R.string.mine_doc_info, pages.size, date))
        }
        // Set on every bind so a reused holder never shows another row's check.
        holder.getView<CheckBox>(R.id.cbChecked).isChecked = item.isChoose
    }

    /** Chooses or clears every row. */
    fun updateAllItems(choose: Boolean) {
        data.forEach { it.isChoose = choose }
        notifyDataSetChanged()
    }

    /** Toggles the row at position. */
    fun updateItems(position: Int) {
        // A position outside data throws IndexOutOfBoundsException.
        data[position].isChoose = !data[position].isChoose
        notifyDataSetChanged()
    }
}
