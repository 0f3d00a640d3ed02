/*
 * Reuses the delete confirmation layout with its own title, message and button text for
 * withdrawing agreement consent, and passes the confirm tap on to a listener set afterwards.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.xw.scan.lightspeed.R

/** Asks before the user's consent to the agreements is withdrawn. */
class GSDeleteUserDialog(context: Context) : Dialog(context, R.style.DialogTheme2) {
    private var sureListen: OnClickListen? = null

    init {
        setContentView(R.layout.dialog_delete)
        // These texts replace the layout's defaults, so the shared layout's strings never show
        // here.
        findViewById<TextView>(R.id.tv_dialog_title).text = "撤销协议"
        findViewById<TextView>(R.id.tv_dialog_content).text = "撤销后将清除本地数据并退出应用，下次打开需重新同意用户协议和隐私政策"
        findViewById<TextView>(R.id.tv_dialog_confirm).text = "确定撤销"
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            dismiss()
            // Without a listener the confirm button only closes the dialog.
            sureListen?.onClickSure()
        }
    }

    fun setSureListen(listen: OnClickListen) {
        sureListen = listen
    }

    interface OnClickListen {
        fun onClickSure()
    }
}
