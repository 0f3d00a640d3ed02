/*
 * Fragment base that creates the ViewModel and starts observing before initView and initData run.
 */
package com.xw.scan.lightspeed.ui.base

import com.xw.scan.lightspeed.vm.base.LightBaseViewModel

abstract class BaseLightVMFragment<VM : LightBaseViewModel> : BaseLightFragment() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun initFragment() {
        // Order matters: initView and initData may use mViewModel, which is lateinit.
        mViewModel = initVM()
        startObserve()
        super.initFragment()
    }
}
