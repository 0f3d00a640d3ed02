/*
 * Handles clicks on child views of rows in the document list of LightMineDocumentFragment: the
 * fold-more icon opens a folder options dialog, and the checkbox toggles selection and switches
 * the toolbars. Deleting a folder goes through a confirmation dialog. It then either deletes a
 * top-level entry or rewrites the parent's JSON child list through the view model. The list
 * refreshes once the view model's status reports the matching completion tag. Both dialogs are
 * cached on the owner and reused, so their listeners and content are set again on every click.
 */
package com.xw.scan.lightspeed.ui.mine

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.Gson
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dialog.GSCommonTipDialog
import com.xw.scan.lightspeed.dialog.GSMoreFoldDialog
import com.xw.scan.lightspeed.ext.loadInter

/**
 * Keeps no state of its own; every dialog, list and view model it touches lives on owner.
 */
class DocumentItemChildClickListener(private val owner: LightMineDocumentFragment) :OnItemChildClickListener{
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.iv_fold_more) {
            // Built only on the first click; later clicks reuse it, so the constructor's title and
            // child list go stale, and setContent below refreshes them for the clicked row.
            if (owner.moreFoldDialog == null) {
                owner.moreFoldDialog = GSMoreFoldDialog(
                    owner.requireActivity(), owner.getDatas()[position].title,
                    owner.getDatas()[position].fileDaoBeans
                )
            }
            // Replaced on every open so that the captured position is the row just clicked, not
            // the one from an earlier click.
            owner.moreFoldDialog!!.setOnSelectSaveListener(object : GSMoreFoldDialog.OnSelectSaveListener {
                override fun save(option: Int) {
                    // 0 renames the folder, 2 asks to delete it
                    when (option) {
                        0 -> {
                            owner.reName(position, "renmae_fold")
                        }
                        2 -> {
                            // Same reuse rule as the folder dialog: created once, then only its
                            // listener, title and message are reset.
                            if (owner.commonTipDialog == null) {
                                owner.commonTipDialog = GSCommonTipDialog(
                                    owner.requireActivity(),
                                    "温馨提示", "确定删除该文件夹吗？", true
                                )
                            }
                            // Reassigned each time so that confirming acts on the current position
                            // and adapter.
                            owner.commonTipDialog!!.confirmListen =
                                object : GSCommonTipDialog.OnClickListen {
                                    override fun onClickConfrim() {
                                        loadInter(owner.requireActivity()) {
                                            owner.moreFoldDialog?.dismiss()
                                            owner.showProgressDialog()
                                            // At level 1, position indexes childDatas and
                                            // owner.positon indexes the parent folder in datas; at
                                            // level 0, position indexes datas directly.
                                            if (owner.level == 0) {
                                                owner.mViewModel.deleteFile(
                                                    owner.datas[position],
                                                    "complate_delete_fold"
                                                )
                                            } else if (owner.level == 1) {
                                                // inside a folder: drop the child and store the rest back on the parent
                                                val gson = Gson()
                                                // The child is removed before the update request, so
                                                // at level 1 nothing is removed again when the
                                                // status arrives.
                                                owner.childDatas.removeAt(position)
                                                // The children are kept as one JSON string on the
                                                // parent bean, which FileDaoListType can read back
                                                // into a list.
                                                owner.datas[owner.positon].fileDaoBeans =
                                                    gson.toJson(owner.childDatas)
                                                owner.mViewModel.updateFile(
                                                    owner.datas[owner.positon],
                                                    "complate_udapte_fold"
                                                )
                                            }
                                            // Acts only on the two completion tags passed above;
                                            // any other status value, or null, is ignored.
                                            owner.mViewModel.status.observe(owner) {
                                                if (it != null && (it.equals("complate_delete_fold") || it.equals(
                                                        "complate_udapte_fold"
                                                    ))
                                                ) {
                                                    if (owner.progressDialog != null) {
                                                        owner.progressDialog!!.dismiss()
                                                    }
                                                    // Only a top-level delete removes the row here,
                                                    // after the view model confirms it.
                                                    if (owner.level == 0) {
                                                        owner.datas.removeAt(position)
                                                    }
                                                    // A full refresh is used because removing an index
                                                    // shifts every later row.
                                                    adapter.notifyDataSetChanged()
                                                }
                                            }
                                        }
                                    }
                                }
                            // Title and message are set after show, so a reused dialog also
                            // displays this delete prompt.
                            owner.commonTipDialog!!.show()
                            owner.commonTipDialog!!.setType("确定删除该文件夹吗？")
                            owner.commonTipDialog!!.setTitle("温馨提示")
                        }
                    }
                }
            })
            // showNow commits the dialog synchronously, so setContent runs against an attached
            // dialog.
            owner.moreFoldDialog!!.showNow(owner.childFragmentManager, "moreFoldDialog")
            owner.moreFoldDialog!!.setContent(
                owner.getDatas()[position].title,
                owner.getDatas()[position].fileDaoBeans
            )
        }
        if (view.id == R.id.cbChecked){
            // The selection is toggled before counting, so the count already includes this click.
            owner.mAdapter.updateItems(position)
            // count the chosen items that are files, not folders
            var count =0
            for(index in 0 until owner.getDatas().size){
                if (owner.getDatas()[index].isChoose&&!owner.getDatas()[index].isFolder){
                    count++
                }
            }
            // Rename is offered only for zero or one chosen file; for example, two files plus one
            // folder chosen give count 2 and hide tv_rename.
            if (count>=2){
                owner.requireView().findViewById<TextView>(R.id.tv_rename).visibility = View.GONE
            }else{
                owner.requireView().findViewById<TextView>(R.id.tv_rename).visibility = View.VISIBLE
            }
            // Because folders are not counted, choosing only folders leaves count at 0, so the
            // bottom action bar stays hidden and the plain top bar shows; ly_search is hidden in
            // both branches.
            if (count==0){
                owner.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =View.GONE
                owner.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =View.VISIBLE
                owner.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =View.GONE
                owner.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =View.GONE
            }else{
                owner.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =View.VISIBLE
                owner.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =View.GONE
                owner.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =View.GONE
                owner.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =View.VISIBLE
            }
        }
    }
}
