/*
 * Starts the app the way the launcher does, under Robolectric with native graphics, and saves a
 * PNG of each screen it reaches along with a text outline of its views. launch resolves the
 * launcher activity through the package manager and sets it up. It taps the agreement dialog's
 * tv_agree if that dialog is showing, lets three seconds of main-looper time pass, then builds
 * whichever activity was started next. idle and show run after every transition, so pending posts
 * finish before rendering, and the LocalServer is stopped in finally even when an assertion fails.
 */
package com.xw.scan.lightspeed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xw.scan.lightspeed.server.LocalServer
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start of the app in its host: the stand-in server runs, the MAIN/LAUNCHER activity is resolved from the
 * manifest and started as a new user starts it; each screen reached is written to target/screenshots/ and printed.
 * Run: mvn -B test -Dtest=LaunchAppTest
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchAppTest {
    @Test
    fun launch() {
        val server = LocalServer.start()
        try {
            val ctx = RuntimeEnvironment.getApplication()
            // This is null when the manifest declares no MAIN/LAUNCHER activity, and the next
            // assertion reports that case.
            val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
            assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch)
            val cls = Class.forName(launch!!.component!!.className).asSubclass(Activity::class.java)
            println("[launch] package=${ctx.packageName} launcher=${cls.name} host=${System.getProperty("lightspeed.host")}")
            var activity: Activity = Robolectric.buildActivity(cls, Intent(launch)).setup().get()
            idle(0)
            show("1-splash", activity.window.decorView)
            // Only the most recent dialog is checked, and only if it is showing; with no such
            // dialog the test goes straight to the wait.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                show("2-agreement-dialog", dialog.window!!.decorView)
                println("[launch] tapping 同意 as a new user would")
                dialog.findViewById<View>(ctx.resources.getIdentifier("tv_agree", "id", ctx.packageName)).performClick()
            }
            // Advances the main looper's clock three seconds, so posts delayed by up to that long
            // run before the next started activity is read.
            idle(3000)
            // nextStartedActivity consumes the intent; when nothing was started, only the splash
            // and dialog screens are written.
            shadowOf(activity).nextStartedActivity?.let { next ->
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
                idle(0)
                show("3-" + activity.javaClass.simpleName, activity.window.decorView)
            }
        } finally {
            server.stop()
        }
    }

    private fun idle(ms: Long) {
        // Thirty idle rounds with 10 ms real sleeps give work handed back from other threads time
        // to reach the main looper before the clock is advanced.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    private fun show(name: String, root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST))
        // Height is the measured height, at most 1280 and never below 1, because
        // Bitmap.createBitmap rejects a zero height; a view measuring 0 still yields a 720×1
        // image.
        root.layout(0, 0, 720, root.measuredHeight.coerceAtLeast(1))
        val bmp = Bitmap.createBitmap(720, root.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The path is relative to the working directory, so a Maven run puts it under the module's
        // target folder.
        val out = File("target/screenshots/$name.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[launch] screen $name -> ${out.path}")
        dump(root, 1)
    }

    private fun dump(v: View, depth: Int) {
        // Skips invisible and gone subtrees and stops recursing below depth 14; the root counts as
        // depth 1.
        if (v.visibility != View.VISIBLE || depth > 14) return
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        // getResourceEntryName throws for ids that have no resource entry, so those views print
        // without an id.
        val id = if (v.id != View.NO_ID) runCatching { " #" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        // Only views with text or an id are printed, indented two spaces per level; unnamed
        // containers stay silent, but their children still print.
        if (text.isNotEmpty() || id.isNotEmpty()) println("[launch] " + "  ".repeat(depth) + v.javaClass.simpleName + id + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
