/*
 * Runs after the delete click's loadInter gate and drops the pager's current page. photos leads:
 * copyPhotos and marketPhotos are touched only when photos actually lost a page. Afterwards the
 * adapter is fully refreshed. Then either the screen closes on an empty list, or the counter and
 * the two preview images are redrawn from photos. All removals read currentItem before
 * notifyDataSetChanged runs.
 */
package com.xw.scan.lightspeed.ui.camera

import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.xw.scan.lightspeed.R

/**
 * Deletes the page shown in imgs_viewpager from photos, and at the same index from copyPhotos and
 * marketPhotos.
 */
class PhotoPreviewDeleteAction(private val holder:PhotoPreviewDeleteListener): Function0<Unit> {
    override fun invoke() {
        // The size check skips removal when currentItem is past the end of photos.
        if (holder.activity.photos != null && holder.activity.photos!!.paths.size > holder.activity.findViewById<ViewPager2>(
                R.id.imgs_viewpager
            ).currentItem
        ) {
            // This removal gates the two below, which run only inside this branch.
            holder.activity.photos!!.paths.removeAt(holder.activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
            // Each extra list has its own size check, so a shorter list is skipped instead of
            // throwing.
            if (holder.activity.copyPhotos != null && holder.activity.copyPhotos!!.paths.size > holder.activity.findViewById<ViewPager2>(
                    R.id.imgs_viewpager
                ).currentItem
            ) {
                holder.activity.copyPhotos!!.paths.removeAt(holder.activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
            }
            if (holder.activity.marketPhotos != null && holder.activity.marketPhotos!!.paths.size > holder.activity.findViewById<ViewPager2>(
                    R.id.imgs_viewpager
                ).currentItem
            ) {
                holder.activity.marketPhotos!!.paths.removeAt(
                    holder.activity.findViewById<ViewPager2>(
                        R.id.imgs_viewpager
                    ).currentItem
                )
            }

            // A full refresh, since every page after the removed one moves down one position.
            holder.activity.mAdapter.notifyDataSetChanged()
            // With no pages left, the counter reads 0/0 and the screen closes.
            if (holder.activity.photos!!.paths.size == 0) {
                holder.activity.findViewById<TextView>(R.id.tv_photo_number).text =
                    "0/" + 0;
                holder.activity.finish()
            } else {
                // The counter shows the page now in view over the remaining count. For example,
                // deleting page 2 of 3 shows 2/2, deleting page 3 of 3 shows 2/2.
                holder.activity.findViewById<TextView>(R.id.tv_photo_number).text = (minOf(holder.activity.findViewById<ViewPager2>(
                        R.id.imgs_viewpager
                    ).currentItem, holder.activity.photos!!.paths.size - 1) + 1).toString() + "/" + holder.activity.photos!!.paths.size
                // Path 0 loads into iv_one, and every later path loads into iv_two.
                for (i in 0 until holder.activity.photos!!.paths.size) {
                    if (i == 0) {
                        Glide.with(holder.activity).load(holder.activity.photos!!.paths.get(i))
                            .into(holder.activity.findViewById<ImageView>(R.id.iv_one))
                    } else {
                        // With three pages left, iv_two is asked for path 1 and then path 2. Glide
                        // replaces the earlier request on the same view, so iv_two ends on the
                        // last path.
                        Glide.with(holder.activity).load(holder.activity.photos!!.paths.get(i))
                            .into(holder.activity.findViewById<ImageView>(R.id.iv_two))
                    }

                }

            }


        }
    }


}
