// Plain stand-in for the launch helper SDK behind lightkit.helper.activity (its real job is not
// known and it is not available): attached to an activity, it is started once it has been marked
// ready, and only while that activity is alive; it records that state and nothing else.
package lightkit.helper.activity

import android.app.Activity
import java.lang.ref.WeakReference

class LightActivityHelper private constructor(activity: Activity) {
    private val activity = WeakReference(activity)
    var isReady = false
        private set
    var isStarted = false
        private set

    fun setReady(ready: Boolean): LightActivityHelper = apply { isReady = ready }

    /** Starts when ready and the activity is still running; true when started. */
    fun start(): Boolean {
        val host = activity.get()
        isStarted = isReady && host != null && !host.isFinishing && !host.isDestroyed
        return isStarted
    }

    companion object {
        @JvmStatic
        fun attach(activity: Activity): LightActivityHelper = LightActivityHelper(activity)
    }
}
