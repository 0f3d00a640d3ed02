/*
 * Routes a tap on a row of the document list: rows whose type is 3 to 8 open a photo preview,
 * while others either descend into a folder or open a finished document. Folder navigation is
 * tracked on the fragment through level (0 top, 1 inside a folder, 2 inside a subfolder), positon
 * and childPositon. The child lists are rebuilt from the folder's fileDaoBeans JSON before the
 * list is re-sorted and reloaded. Image paths are read from each row's images JSON into a Photo
 * that is passed to the next activity as an extra.
 */
package com.xw.scan.lightspeed.ui.mine

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.home.LightComplateActivity

class ItemClickListener  (val fragment:LightMineDocumentFragment) :OnItemClickListener{
    override fun onItemClick(madapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        loadInter(fragment.requireActivity()){
     // Types 3, 4, 5, 6, 7 and 8 skip all folder handling and go to the preview branch below; any
     // other type, such as 1, continues here.
     if (!((fragment.getDatas()[position].type == 3) || fragment.getDatas()[position].type == 4|| fragment.getDatas()[position].type== 6
                || fragment.getDatas()[position].type== 5 || fragment.getDatas()[position].type== 7
                || fragment.getDatas()[position].type== 8)) {
            if (fragment.getDatas().size > position) {
                fragment.mAdapter.updateAllItems(false)
                // The tapped index is remembered per depth: positon is later used to find the open
                // top-level folder, both for its fileDaoBeans and for the id sent with a document.
                if (fragment.level == 0) {
                    fragment.    positon = position
                } else if (fragment.level == 1) {
                    fragment. childPositon = position
                }
                if (fragment.getDatas()[position].isFolder) {
                    fragment.requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                    if (fragment.level == 0) {
                        fragment.requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
                        //文件夹 并且文件内 不为空  (数据绑定)
                        if (fragment.getDatas()[position].isFolder) {
                            val typeMapllist = object : TypeToken<List<FileDaoBean>>() {}.type
                            val mgson = Gson()
                            // positon was just set to position because level is 0 here; a null or
                            // empty JSON string yields an empty child list instead of being
                            // parsed.
                            if (fragment.getDatas()[fragment.   positon].fileDaoBeans == null || fragment.getDatas()[fragment.  positon].fileDaoBeans.length == 0) {
                                fragment.childDatas = ArrayList()
                            } else {
                                fragment.childDatas = mgson.fromJson<List<FileDaoBean>>(fragment.getDatas()[fragment.  positon].fileDaoBeans, typeMapllist) as MutableList<FileDaoBean>
                            }
                        }
                        // level is raised before sortData() and getDatas() run, so those calls see
                        // the new depth.
                        fragment. level = 1
                        fragment.sortData()
                        fragment. mAdapter.setNewInstance(fragment.getDatas())
                    } else if (fragment. level == 1) {
                        fragment.requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.GONE
                        if (fragment.getDatas()[position].isFolder) {
                            val typeMapllist = object : TypeToken<List<FileDaoBean>>() {}.type
                            val mgson = Gson()
                            if (fragment.getDatas()[position].fileDaoBeans == null || fragment.getDatas()[position].fileDaoBeans.length == 0) {
                                fragment. childTwoDatas =  ArrayList()
                            } else {
                                fragment.childTwoDatas = mgson.fromJson<List<FileDaoBean>>(fragment.getDatas()[position].fileDaoBeans, typeMapllist) as MutableList<FileDaoBean>
                            }
                        }
                        fragment.level = 2
                    }
                    fragment. sortData()
                    fragment. mAdapter.setNewInstance(fragment.getDatas())
                } else {
                    // A document whose images string is null or empty opens nothing, though the
                    // panel changes below still run.
                    if (!(fragment.getDatas()[position].images == null || fragment.getDatas()[position].images.length ==  0)) {
                        val images = ArrayList<String>()
                        val typeMapllist = object : TypeToken<List<String>>() {}.type
                        val mgson = Gson()
                        val list = mgson.fromJson<List<String>>(fragment.getDatas()[position].images, typeMapllist)
                        for (i in list.indices) {
                            images.add(list[i])
                        }
                        // creatTime is asserted non-null, so a row without a creation time throws
                        // here.
                        val photo = Photo(images, fragment.getType(fragment.getDatas()[position].type), fragment.getDatas()[position].title, fragment.getDatas()[position].cardType, fragment.level, fragment.getDatas()[position].creatTime!!)
                        // below the top level the id of the opened top-level folder is passed
                        val id = if (fragment.level == 0) {
                            fragment.datas[position].id
                        } else {
                            fragment.datas[fragment.   positon].id
                        }
                        fragment.startActivity(Intent(fragment.requireActivity(), LightComplateActivity:: class.java).putExtra("id", id).putExtra("photos", photo))
                    }
                }
                // These panel changes apply after both a folder descent and a document tap: the
                // bottom action, search and top file bars are hidden and the plain top bar is
                // shown.
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            }
     } else {
                // Preview types carry no id and leave level, positon and the panels untouched.
                if (!(fragment.getDatas()[position].images == null || fragment.getDatas()[position].images.length == 0)) {
                    val images = ArrayList<String>()
                    val typeMapllist = object : TypeToken<List<String>>() {}.type
                    val mgson = Gson()
                    val list = mgson.fromJson<List<String>>(fragment.getDatas()[position].images, typeMapllist)
                    for (i in list.indices) {
                        images.add(list[i])
                    }
                    val photo = Photo(images, fragment.getType(fragment.getDatas()[position].type), fragment.getDatas()[position].title, fragment.getDatas()[position].cardType, fragment.level, fragment.getDatas()[position].creatTime!!)
                    fragment.startActivity(Intent(fragment.requireActivity(), LightPreviewPhotoActivity:: class.java).putExtra("photos", photo))
                }
     }

        }
    }
}
