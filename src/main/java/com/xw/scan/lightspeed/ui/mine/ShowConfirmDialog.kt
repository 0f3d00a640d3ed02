/*
 * Function object that shows the delete confirmation dialog. The dialog is created on first use
 * and cached on the fragment.
 */
package com.xw.scan.lightspeed.ui.mine

import com.xw.scan.lightspeed.dialog.GSCommonTipDialog

class ShowConfirmDialog(val clickListener: DeleteClickListener) : () -> Unit {
    override
    fun invoke() {
        showDialog()
    }

    private fun showDialog() {
        if (clickListener.fragment.commonTipDialog == null) {
            clickListener.fragment.commonTipDialog = (GSCommonTipDialog(clickListener.fragment.requireActivity(), "温馨提示", "确定删除该文件吗？", true))
        }
        // The listener is assigned again on every show, so a cached dialog confirms through this
        // instance.
        clickListener.fragment.commonTipDialog!!.confirmListen = ConfirmListener(this)
        clickListener.fragment.commonTipDialog!!.show()
        clickListener.fragment.commonTipDialog!!.type = "确定删除该文件吗？"
        clickListener.fragment.commonTipDialog!!.title = "温馨提示"
    }
}
