/*
 * Applies a title entered in the edit dialog to the item at mPosition in the list for the
 * fragment's current level, and stamps its update time. The event string decides the UI work
 * beforehand: a folder rename dismisses the more-folder dialog, and a file rename shows the top
 * bar and hides the file, search and bottom-action bars. At nested levels the edited list is
 * serialized up into each parent's fileDaoBeans. The top-level record is then saved, and
 * RenameObserver waits for the matching status.
 */
package com.xw.scan.lightspeed.ui.mine

import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dialog.GSEditContentDialog

class RenameConfirmListener(
    val fragment: LightMineDocumentFragment,
    private val event: String,
    val mPosition: Int
) : GSEditContentDialog.OnClickListen {
    override
    /**
     *
     * @param content String
     */
    fun onClickConfrim(content: String) {
        // At levels 1 and 2 the saved record is the parent at positon. At level 0 the renamed item
        // is itself the top record, so position becomes mPosition.
        var position = fragment.positon
        if (event.equals("renmae_fold")) {
            if (fragment.moreFoldDialog != null) fragment.moreFoldDialog!!.dismiss();
            fragment.showProgressDialog()
        } else if (event.equals("renmae_fifle")) {
            fragment.showProgressDialog()
            fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            fragment.requireView()
                .findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            fragment.requireView()
                .findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
            fragment.requireView()
                .findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            fragment.mAdapter.updateAllItems(false)
        }
        if (fragment.level == 0) {
            position = mPosition
            fragment.datas[mPosition].title = content
            fragment.datas[mPosition].updateTime = System.currentTimeMillis()
        } else if (fragment.level == 1) {
            fragment.childDatas[mPosition].title = content
            fragment.childDatas[mPosition].updateTime = System.currentTimeMillis()
            var gson = Gson()
            // The parent stores its children as JSON, so the child list is serialized again to
            // carry the new title.
            fragment.datas[fragment.positon].fileDaoBeans = gson.toJson(fragment.childDatas)
        } else if (fragment.level == 2) {
            fragment.childTwoDatas[mPosition].title = content
            fragment.childTwoDatas[mPosition].updateTime = System.currentTimeMillis()
            var gson = Gson()
            // The change is passed up two layers: grandchildren into the child at childPositon,
            // then the children into the top record.
            fragment.childDatas[fragment.childPositon].fileDaoBeans = gson.toJson(fragment.childTwoDatas)
            fragment.datas[fragment.positon].fileDaoBeans = gson.toJson(fragment.childDatas)
        }
        // The event is passed as the status tag, which RenameObserver matches against.
        fragment.mViewModel.updateFile(fragment.datas[position], event)
        fragment.mViewModel.status.observe(fragment, RenameObserver(this))
    }

}
