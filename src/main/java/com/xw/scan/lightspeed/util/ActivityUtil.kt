/*
 * One process-wide instance, created on first use, keeps the screens that register themselves.
 * finishActivity removes and finishes one screen, and popAllActivity finishes all of them over a
 * copy of the stack before emptying it.
 */
package com.xw.scan.lightspeed.util

import android.app.Activity
import java.util.Stack

/** The stack of open screens. */
class ActivityUtil private constructor() {

    private val activities = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    fun popAllActivity() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    companion object {
        private val stack by lazy { ActivityUtil() }
        fun getInstance() = stack
    }
}
