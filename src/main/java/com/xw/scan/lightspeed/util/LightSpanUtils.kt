/*
 * Holds one builder and the start offset of the newest piece. append moves the offset, each style
 * spans from that offset to the current end, and create gives the builder to the view. Styles
 * therefore only reach the piece appended last.
 */
package com.xw.scan.lightspeed.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * Builds a styled text for a TextView: each append starts a piece, and the setters that follow style
 * that piece; create() puts the text on the view.
 */
class LightSpanUtils private constructor(private val textView: TextView) {

    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): LightSpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(@ColorInt color: Int): LightSpanUtils = span(ForegroundColorSpan(color))

    fun setClickSpan(clickSpan: ClickableSpan): LightSpanUtils {
        // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpans.
        textView.movementMethod = LinkMovementMethod.getInstance()
        return span(clickSpan)
    }

    private fun span(what: Any): LightSpanUtils {
        // For example, append("Agree ") followed by append("Terms").setClickSpan(...) spans
        // offsets 6 to 11. The exclusive flags keep later appends out of the span.
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder {
        textView.text = builder
        return builder
    }

    companion object {
        /**
         * Lets Java callers write LightSpanUtils.with(view) without going through Companion.
         */
        @JvmStatic
        fun with(textView: TextView): LightSpanUtils = LightSpanUtils(textView)
    }
}
