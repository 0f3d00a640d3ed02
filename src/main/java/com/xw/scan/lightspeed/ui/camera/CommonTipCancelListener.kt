/*
 * Implements the dialog's cancel callback, keeping a type value but doing nothing on cancel.
 */
package com.xw.scan.lightspeed.ui.camera

import com.xw.scan.lightspeed.dialog.GSCommonTipDialog

class CommonTipCancelListener(val type:Int) : GSCommonTipDialog.OnCancleClickListen {
    override fun onClickCancle() {
    }

}
