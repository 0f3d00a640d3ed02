/*
 * Gathers the page files of every chosen entry in the fragment's list, hands them to
 * LightShareFileScan.openFileByApp as one multi-file share, and then leaves selection mode. The
 * work runs in loadInter's callback, and order is kept: entries in index order, and each entry's
 * paths in JSON order.
 */
package com.xw.scan.lightspeed.ui.mine

import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.lightscan.LightShareFileScan
import java.io.File
import java.lang.reflect.Type

//导出所选文件
 internal class ShareSelectedClickListener( private val outer: LightMineDocumentFragment): View.OnClickListener {
     override fun onClick(p0: View?) {
         loadInter(outer.requireActivity()){
             val selectFiles:MutableList<File> = ArrayList()
             // Only chosen entries count. Each entry's images field is a JSON array of paths, and
             // each path becomes one File, so two chosen entries with 3 and 2 paths give 5 files.
             if (outer.getDatas().size>0){
                 for (idx in 0 until outer.getDatas().size){
                     if (outer.getDatas()[idx].isChoose){
                         // Entries with null or empty images are skipped, so Gson is never given
                         // an empty string.
                         if (!outer.getDatas()[idx].images.isNullOrEmpty()){
                             // The anonymous TypeToken subclass keeps List<String?> at runtime, so
                             // Gson knows the element type.
                             val listType: Type = object : TypeToken<List<String?>?>() {}.type
                             val images: List<String> =
                                 Gson().fromJson(outer.getDatas()[idx].images, listType)
                             for (idxImage in 0 until images.size){
                                 // Files are made from the paths without checking that they exist.
                                 selectFiles.add(File(images[idxImage]))
                             }
                         }
                     }
                 }
             }
             // This is called even when nothing was chosen, with an empty list.
             LightShareFileScan.openFileByApp(outer.requireActivity(), selectFiles)
             // Selection mode then ends: the top bar returns, the file bar and bottom actions are
             // hidden, and every item is unchecked.
             outer.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility=View.VISIBLE
             outer.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility=View.GONE
             outer.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility=View.GONE
             // This runs last, after the chooser has been started with the collected list.
             outer.mAdapter.updateAllItems(false)
         }
     }

}
