/*
 * Small app-wide helpers: a typed click shortcut, showing the keyboard for a view, and a mobile
 * number check.
 */
package com.xw.scan.lightspeed.ext

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.xw.scan.lightspeed.R
import java.util.regex.Pattern

/** The theme every screen sets before it is created. */
val appTheme: Int get() = R.style.AppTheme

/**
 * The block gets the receiver with its own type T, so no cast from View is needed.
 */
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(this) }

fun showSoftInput(view: View) {
    view.isFocusable = true
    view.isFocusableInTouchMode = true
    // The view must hold focus before the input method is asked to show for it.
    view.requestFocus()
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Matches exactly 11 digits, starting with 1 and then 3 to 9; a number starting 12 or one of 10
 * digits fails.
 */
fun isMobileNO(mobile: String): Boolean = Pattern.matches("^1[3-9]\\d{9}$", mobile)
