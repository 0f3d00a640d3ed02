/*
 * A ScrollView with one vertical column of fixed-height TextViews, shown three rows tall.
 * selectedIndex is the one state that the scroll, tap and settle paths share. Scrolling maps the
 * offset to a row, tapping scrolls so the row sits in the middle, and lifting the finger snaps to
 * the chosen row. Only choose changes the index, repaints and calls the listener.
 */
package com.xw.scan.lightspeed.ui.translate

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import kotlin.math.roundToInt

/**
 * A picker wheel of three rows; the middle row is the chosen one. The caller pads the list with an
 * empty entry at each end, so index 1 is chosen at the start. Each row shows the bean's content;
 * scrolling or tapping a row chooses it and reports its index in the given list.
 */
class LightWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {
    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * This is 40dp in pixels, for example 120 at density 3, and every scroll target is a multiple
     * of it.
     */
    private val rowHeight = (40 * resources.displayMetrics.density).roundToInt()
    private var items: List<LightTranslationBean> = emptyList()
    private var selectedColor = Color.BLACK
    private var listener: OnWheelViewListener? = null
    var selectedIndex = 1
        private set

    init {
        isVerticalScrollBarEnabled = false
        addView(column)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to exactly three rows, whatever the layout asks for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * 3, MeasureSpec.EXACTLY))
    }

    fun setSelectedTextColor(color: Int) {
        selectedColor = color
        paint()
    }

    fun setItems(list: List<LightTranslationBean>) {
        items = list
        column.removeAllViews()
        list.forEachIndexed { i, bean ->
            column.addView(TextView(context).apply {
                text = bean.content
                gravity = Gravity.CENTER
                textSize = 16f
                // Empty pad rows get no click listener, so tapping them does nothing.
                if (bean.content.isNotEmpty()) setOnClickListener { select(i) }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight))
        }
        // Starts on the first real row without calling the listener. An empty list gives -1, so no
        // row is painted as chosen.
        selectedIndex = 1.coerceAtMost(list.size - 1)
        paint()
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    private fun select(index: Int) {
        // Only real rows, from 1 to size − 2, can be chosen.
        if (index < 1 || index > items.size - 2) return
        choose(index)
        // Scrolling by index − 1 rows puts the row in the middle. The onScrollChanged this
        // triggers finds the same index and stops there.
        scrollTo(0, (index - 1) * rowHeight)
    }

    private fun choose(index: Int) {
        // Repeats are dropped, so the listener fires once per change.
        if (index == selectedIndex) return
        selectedIndex = index
        paint()
        listener?.onSelected(index, items[index].content)
    }

    private fun paint() {
        for (i in 0 until column.childCount) {
            (column.getChildAt(i) as TextView).setTextColor(if (i == selectedIndex) selectedColor else Color.GRAY)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // For example, with 120 px rows and five items, t = 250 rounds to 2, which is clamped to
        // 0..2, and adding 1 gives index 3. Lists of two items or fewer are not mapped.
        if (items.size > 2) choose((t.toFloat() / rowHeight).roundToInt().coerceIn(0, items.size - 3) + 1)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        // A finished drag settles on the nearest row
        if (ev.action == MotionEvent.ACTION_UP) post { smoothScrollTo(0, (selectedIndex - 1) * rowHeight) }
        return handled
    }

    interface OnWheelViewListener {
        fun onSelected(index: Int, item: String)
    }
}
