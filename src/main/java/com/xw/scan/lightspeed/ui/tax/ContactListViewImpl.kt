package com.xw.scan.lightspeed.ui.tax

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/** The city list: a ListView (fast scrolling is switched on by its screen). */
class ContactListViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ListView(context, attrs)
