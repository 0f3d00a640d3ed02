package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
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
    private var page = 0
    private var tvText: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        page = 0
        tvText = TextView(ctx).apply { setTextIsSelectable(true); setPadding(40, 40, 40, 40) }
        val bar = LinearLayout(ctx)
        for ((text, type) in listOf("返回" to 0, "上一页" to 3, "下一页" to 7, "保存" to 1)) {
            bar.addView(TextView(ctx).apply {
                this.text = text
                gravity = Gravity.CENTER
                setPadding(0, 30, 0, 30)
                setOnClickListener { select(type) }
            }, LinearLayout.LayoutParams(0, -2, 1f))
        }
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(ScrollView(ctx).apply { addView(tvText) }, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(bar)
        }
        showPage()
        return Dialog(ctx, R.style.DialogTheme2).apply { setContentView(root) }
    }

    fun showDialog(fm: FragmentManager) {
        if (!isAdded && !fm.isStateSaved) showNow(fm, "GSIdentifyTextDialog")
    }

    fun setOnSelectButtonListener(listener: OnSelectActionListener) {
        this.listener = listener
    }

    private fun select(type: Int) {
        when (type) {
            3 -> page = maxOf(page - 1, 0)
            7 -> page = minOf(page + 1, list.size - 1)
            else -> dismiss()
        }
        showPage()
        listener?.sure(type)
    }

    private fun showPage() {
        tvText?.text = "${page + 1}/${list.size}\n\n" + (list.getOrNull(page)?.words ?: "")
    }

    interface OnSelectActionListener {
        fun sure(type: Int)
    }
}
