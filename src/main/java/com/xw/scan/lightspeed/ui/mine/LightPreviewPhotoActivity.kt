/*
 * All work happens in initView. The Photo extra supplies the title, the page count and type for
 * the info line, and the list of paths, which goes straight to an adapter that loads each one with
 * Glide; initData does nothing.
 */
package com.xw.scan.lightspeed.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.ui.base.BaseLightActivity

/** Shows a saved result's pages (extra "photos") read-only, one under the other. */
class LightPreviewPhotoActivity : BaseLightActivity() {

    override fun setLayoutId(): Int = R.layout.activity_preview_photo

    override fun initView(savedInstanceState: Bundle?) {
        val photo = intent.getParcelableExtra<Photo>("photos")
        // Without the extra the page list is empty, the title is blank and the info line counts 0
        // pages.
        val pages = photo?.paths ?: mutableListOf()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = photo?.title
        // mine_doc_info is formatted with the page count first, then the type, or "" when there is
        // none.
        findViewById<TextView>(R.id.tv_info).text = getString(R.string.mine_doc_info, pages.size, photo?.type ?: "")
        findViewById<RecyclerView>(R.id.rv_photos).adapter =
            object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_preview_photo, pages) {
                override fun convert(holder: BaseViewHolder, item: String) {
                    Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.iv_photo))
                }
            }
    }

    override fun initData() {
    }
}
