/*
 * Base dialog fragment: subclasses supply a layout id and get the inflated view in viewCreated
 * after the framework's onViewCreated.
 */
package com.xw.scan.lightspeed.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A dialog fragment that inflates getLayoutId() and hands the view to viewCreated. */
abstract class FSCommonDialog : DialogFragment() {

    abstract fun getLayoutId(): Int

    abstract fun viewCreated(view: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated(view, savedInstanceState)
    }

    fun showDialog(manager: FragmentManager) {
        // showNow commits at once, so isAdded is true for an immediate second call and a double
        // show is skipped; the tag is the subclass's simple name.
        if (!isAdded) showNow(manager, javaClass.simpleName)
    }
}
