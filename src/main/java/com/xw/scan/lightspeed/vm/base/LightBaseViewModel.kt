/*
 * Returns the Job so that a caller can cancel it or wait for it. Every job is cancelled when the
 * view model is cleared.
 */
package com.xw.scan.lightspeed.vm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class LightBaseViewModel : ViewModel() {

    /** Runs [block] in the view model's scope on the main thread. */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }
}
