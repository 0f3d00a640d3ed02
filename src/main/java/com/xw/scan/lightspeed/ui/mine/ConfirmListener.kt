/*
 * Deletes every chosen non-folder entry after the user confirms, and saves the change through the
 * fragment's view model. The loop walks indices from last to first. At level 0 the file record is
 * deleted outright. At levels 1 and 2 the entry is removed from a nested list, that list is
 * re-serialized to JSON up into the top-level record at positon, and that record is updated. A
 * DeleteStatusObserver is attached to the view model's status for each handled entry.
 */
package com.xw.scan.lightspeed.ui.mine

import com.google.gson.Gson
import com.xw.scan.lightspeed.dialog.GSCommonTipDialog

class ConfirmListener(private val action: ShowConfirmDialog) : GSCommonTipDialog.OnClickListen {
    override
    fun onClickConfrim() {
        if (action.clickListener.fragment.getDatas().size > 0) {
            // Going downward keeps lower indices valid after a removal: with size 3 and entries 0
            // and 2 chosen, removing 2 first leaves entry 0 where it was.
            for (i in action.clickListener.fragment.getDatas().size - 1 downTo 0) {
                // Folders are skipped even when chosen.
                if (action.clickListener.fragment.getDatas()[i].isChoose && !action.clickListener.fragment.getDatas()[i].isFolder) {
                    action.clickListener.fragment.showProgressDialog()
                    if (action.clickListener.fragment.level == 0) {
                        action.clickListener.fragment.mViewModel.deleteFile(action.clickListener.fragment.getDatas()[i], "complate_deleta_fifle")
                        action.clickListener.fragment.getDatas().remove(action.clickListener.fragment.getDatas()[i])
                    } else if (action.clickListener.fragment.level == 1) {
                        var gson = Gson()
                        action.clickListener.fragment.childDatas.remove(action.clickListener.fragment.childDatas[i])
                        // The child list lives as JSON inside the top-level record, so the whole
                        // list is serialized again after the removal.
                        action.clickListener.fragment.datas[action.clickListener.fragment.positon].fileDaoBeans = gson.toJson(action.clickListener.fragment.childDatas)
                        action.clickListener.fragment.mViewModel.updateFile(action.clickListener.fragment.datas[action.clickListener.fragment.positon], "complate_udapte_fifle")
                    } else if (action.clickListener.fragment.level == 2) {
                        var gson = Gson()
                        action.clickListener.fragment.childTwoDatas.remove(action.clickListener.fragment.childTwoDatas[i])
                        // The grandchild list is serialized into its child at childPositon first,
                        // and then the child list into the top record, so the stored top record
                        // carries the deletion.
                        action.clickListener.fragment.childDatas[action.clickListener.fragment.childPositon].fileDaoBeans = gson.toJson(action.clickListener.fragment.childTwoDatas)

                        action.clickListener.fragment.datas[action.clickListener.fragment.positon].fileDaoBeans = gson.toJson(action.clickListener.fragment.childDatas)
                        action.clickListener.fragment.mViewModel.updateFile(action.clickListener.fragment.datas[action.clickListener.fragment.positon], "complate_udapte_fifle")
                    }
                    action.clickListener.fragment.mViewModel.status.observe(action.clickListener.fragment, DeleteStatusObserver(action.clickListener.fragment))
                }
            }
        }
    }
}
