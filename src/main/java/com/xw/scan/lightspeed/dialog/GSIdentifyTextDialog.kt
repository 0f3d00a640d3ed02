/*
 * Full-screen DialogFragment that pages through recognised text results. onCreateDialog builds the
 * views and resets to the first page, select moves or closes and reports the button code, and
 * showPage redraws the counter and text from the shared list and page index.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.bean.WordsResultBean

/**
 * Shows the recognised text page by page. Its buttons hand the listener 0 (back), 3 (previous
 * page), 7 (next page) and 1 (save); back and save also close it. The list is read when shown, so
 * the caller may refill it between showings.
 */
class GSIdentifyTextDialog @JvmOverloads constructor(
    context: Context? = null,
    private val list: MutableList<WordsResultBean> = mutableListOf()
) : DialogFragment() {
    private var listener: OnSelectActionListener? = null
    /**
     * Zero-based index into list; reset to 0 in onCreateDialog so each showing starts on the first
     * result.
     */
    private var page = 0
    private var tvPage: TextView? = null
    private var tvText: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val root = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_identify_text, null)
        page = 0
        tvPage = root.findViewById(R.id.tv_identify_page)
        tvText = root.findViewById(R.id.tv_identify_text)
        root.findViewById<View>(R.id.tv_identify_back).setOnClickListener { select(0) }
        root.findViewById<View>(R.id.tv_identify_previous).setOnClickListener { select(3) }
        root.findViewById<View>(R.id.tv_identify_next).setOnClickListener { select(7) }
        root.findViewById<View>(R.id.tv_identify_save).setOnClickListener { select(1) }
        showPage()
        return Dialog(requireContext(), R.style.DialogTheme2).apply {
            setContentView(root)
            // -1 is MATCH_PARENT, so the window fills the screen both ways.
            window?.setLayout(-1, -1)
        }
    }

    fun showDialog(fm: FragmentManager) {
        // showNow commits at once and throws once the manager has saved its state, hence the
        // isStateSaved check; isAdded keeps a second call from adding it twice.
        if (!isAdded && !fm.isStateSaved) showNow(fm, "GSIdentifyTextDialog")
    }

    fun setOnSelectButtonListener(listener: OnSelectActionListener) {
        this.listener = listener
    }

    private fun select(type: Int) {
        when (type) {
            // Clamped at both ends: with 3 results on index 2, next keeps index 2 and the counter
            // stays "3/3".
            3 -> page = maxOf(page - 1, 0)
            7 -> page = minOf(page + 1, list.size - 1)
            else -> dismiss()
        }
        // Runs for every code, so the listener sees the page already redrawn; for back and save it
        // redraws views that are closing.
        showPage()
        listener?.sure(type)
    }

    private fun showPage() {
        tvPage?.text = "${page + 1}/${list.size}"
        // getOrNull turns an index outside the list, as with an empty list, into empty text
        // instead of an exception.
        tvText?.text = list.getOrNull(page)?.words ?: ""
    }

    interface OnSelectActionListener {
        fun sure(type: Int)
    }
}
