/*
 * Observes lists of path strings but ignores every change it receives.
 */
package com.xw.scan.lightspeed.ui.camera

import androidx.lifecycle.Observer

object PhotoListObserver : Observer<List<String>>{
    override fun onChanged(t: List<String>?) {

    }
}
