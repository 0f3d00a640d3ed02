package barstyle.helper.core

import android.app.Activity
import androidx.annotation.ColorRes
import com.gyf.immersionbar.ImmersionBar

/** The status bar style of a screen, applied through ImmersionBar. */
class SystemBarHelper private constructor(activity: Activity) {

    private val bar = ImmersionBar.with(activity)

    fun darkStatusBarIcons(dark: Boolean) = apply { bar.statusBarDarkFont(dark) }

    fun statusBarColor(@ColorRes color: Int) = apply { bar.statusBarColor(color) }

    fun apply() = bar.init()

    companion object {
        fun of(activity: Activity) = SystemBarHelper(activity)
    }
}
