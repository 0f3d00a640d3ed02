/*
 * Closes the preview activity when the business licence failure tip is confirmed.
 */
package com.xw.scan.lightspeed.ui.camera

import com.xw.scan.lightspeed.dialog.GSIKnowTipDialog

class KnowTipClickListener (private val observer: BusinessLicenseObserver) : GSIKnowTipDialog.OnClickListen {
    override fun onClickConfrim() {
        observer.activity.finish()
    }
}
