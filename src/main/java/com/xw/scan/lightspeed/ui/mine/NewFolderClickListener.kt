/*
 * Opens the shared name dialog once loadInter calls back and, on confirm, makes a folder
 * FileDaoBean for the level the fragment shows. At level 0 it goes through mViewModel.insertFile.
 * At level 1 it is written into the parent's fileDaoBeans JSON and saved with updateFile, and the
 * list reloads when status reports "complate_update_fold". It reads and changes fragment state:
 * editContentDialog, level, isInvertSord, childDatas, datas and positon.
 */
package com.xw.scan.lightspeed.ui.mine

import android.annotation.SuppressLint
import android.view.View
import com.google.gson.Gson
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dialog.GSEditContentDialog
import com.xw.scan.lightspeed.ext.loadInter

//新建文件夹
internal class NewFolderClickListener( private val outer: LightMineDocumentFragment): View.OnClickListener {
    /**
     * The whole action runs inside the loadInter callback, so nothing below happens until
     * loadInter invokes it.
     */
    override fun onClick(p0: View?) {
        loadInter(outer.requireActivity()){
            // The dialog is built once and reused, but its confirm listener is replaced on every
            // click.
            if (outer.editContentDialog==null){
                outer.editContentDialog= GSEditContentDialog(outer.requireActivity(),"新建文件夹","新建文件夹")
            }
            outer.editContentDialog!!.setConfirmListen(object : GSEditContentDialog.OnClickListen {
                @SuppressLint("SuspiciousIndentation")
                override fun onClickConfrim(content:String) {
                    // Only levels 0 and 1 create a folder; at any other level the confirmed name
                    // is dropped.
                    if (outer.level==0){
                        val mbean = FileDaoBean()
                        mbean.isFolder = true
                        mbean.title = content
                        // creatTime holds epoch milliseconds, the value
                        // SortDataCreatTimeComparator orders by.
                        mbean.creatTime = System.currentTimeMillis()
                        mbean.level = 0
                        // At level 0 the folder is saved as its own row, and the id LiveData
                        // reports the insert.
                        outer.mViewModel.insertFile(mbean, "complate_insert_flod")
                        // The observer is bound to outer's lifecycle, so LiveData drops it when
                        // the fragment is destroyed.
                        outer.mViewModel.id.observe(
                            outer,
                            PhotoSaveObserver(outer, mbean)
                        )
                    }else if (outer.level==1){
                        val mbean = FileDaoBean()
                        mbean.isFolder = true
                        mbean.title = content
                        mbean.creatTime = System.currentTimeMillis()
                        mbean.level = 1
                        // At level 1 the folder is not its own row. It is added to the end of
                        // childDatas, or to the front when the order is inverted, and the whole
                        // list is saved as JSON on the parent entry at positon.
                        if (!outer.isInvertSord){
                            outer.childDatas.add(mbean)
                        }else{
                            outer.childDatas.add(0,mbean)
                        }
                        val gson= Gson()
                        // childDatas is serialized whole, so the parent's JSON holds the complete
                        // child list with the new folder in it.
                        outer.datas[outer.positon].fileDaoBeans=gson.toJson(outer.childDatas)
                        // This status string is the one the observer below waits for.
                        outer.mViewModel.updateFile(
                            outer.datas[outer.positon],
                            "complate_update_fold"
                        )
                        outer.mViewModel.status.observe(
                            outer,
                            {
                                    name ->
                                if (name =="complate_update_fold"){
                                    // Other statuses pass through this observer with no effect,
                                    // and only this one reloads and redraws the list.
                                    outer.getDatas()
                                    outer.mAdapter.notifyDataSetChanged()
                                }
                            }
                        )
                    }
                }
            })
            // setContent runs after show, so each opening resets the dialog texts and clears the
            // last one to empty.
            outer.editContentDialog!!.show()
            outer.editContentDialog!!.setContent("新建文件夹","新建文件夹","")
        }
    }

}
