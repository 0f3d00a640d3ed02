/*
 * Shows a bare ProgressBar as the whole content of a dialog themed with DialogTheme2; instances
 * come only from create, because the constructor is private.
 */
package vendor.loading.base

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import com.xw.scan.lightspeed.R

/** A plain blocking spinner (the translation album's loading dialog). */
class LoadingDialog private constructor(context: Context) : Dialog(context, R.style.DialogTheme2) {
    init {
        setContentView(ProgressBar(context))
    }

    companion object {
        @JvmStatic
        fun create(context: Context): LoadingDialog = LoadingDialog(context)
    }
}
