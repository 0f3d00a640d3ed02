/*
 * Draws four thin, half-transparent white lines at one and two thirds of the width and height on
 * every draw. Its only state is the paint.
 */
package com.xw.scan.lightspeed.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The camera's guide grid: two vertical and two horizontal lines over the preview (rule of thirds).
 */
class GridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        // Alpha is 160 of 255, so the preview shows through, and the stroke is one dp wide.
        alpha = 160
        strokeWidth = resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 1..2) {
            // For example, a 900×1200 view gets lines at x 300 and 600 and at y 400 and 800.
            val x = width * i / 3f
            val y = height * i / 3f
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
        }
    }
}
