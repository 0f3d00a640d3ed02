/*
 * Activity base that creates the ViewModel and registers observers before the base activity's own
 * setup in initActivity.
 */
package com.xw.scan.lightspeed.ui.base

import android.os.Bundle
import com.xw.scan.lightspeed.vm.base.LightBaseViewModel

abstract class BaseLightVMActivity<VM : LightBaseViewModel> : BaseLightActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun initActivity(savedInstanceState: Bundle?) {
        // Reading mViewModel before this line throws, since it is lateinit.
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }
}
