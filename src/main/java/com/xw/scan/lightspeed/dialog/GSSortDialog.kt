/*
 * Sort choice DialogFragment: every child of the radio group gets a click handler that reports the
 * child's view id and closes the dialog, and setDefalut can move the checked button back to newest
 * first.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import com.xw.scan.lightspeed.R

/** The six list orders; a tap reports the RadioButton id (R.id.rb_*) and closes the dialog. */
class GSSortDialog(context: Context? = null) : DialogFragment() {
    private var listener: OnSelectSaveListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        Dialog(requireContext(), R.style.DialogTheme2).apply {
            setContentView(R.layout.dialog_sort)
            val group = findViewById<RadioGroup>(R.id.rg_sort)
            for (i in 0 until group.childCount) {
                // Each child needs its own id, since the id is all the listener receives.
                group.getChildAt(i).setOnClickListener { v: View ->
                    listener?.save(v.id)
                    // The listener runs first, while the dialog is still showing.
                    dismiss()
                }
            }
        }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener) {
        this.listener = listener
    }

    /** After a refresh (reset true) the list is newest first again, and so is the choice shown. */
    fun setDefalut(reset: Boolean) {
        // Does nothing before the dialog is created, since dialog is null then.
        if (reset) dialog?.findViewById<RadioGroup>(R.id.rg_sort)?.check(R.id.rb_date_new)
    }

    interface OnSelectSaveListener {
        fun save(checkedId: Int)
    }
}
