/*
 * Covers the comic-face feature end to end: the intro screen, the picture picker, five style tiles
 * on the result screen, and saving. setUp grants storage, mounts external storage, stores ak and
 * sk values in LightMmkvUtil, and inserts two generated PNGs into FakeMediaStore for the picker to
 * list. A LocalServer starts with each test instance and is stopped in tearDown; the failure test
 * stops it early, and the screen then shows its fail dialog. Waits go through idleUntil, which
 * polls the main looper against wall-clock time until a condition holds.
 */
package com.xw.scan.lightspeed.comic

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.xw.scan.lightspeed.FakeMediaStore
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.server.LocalServer
import com.xw.scan.lightspeed.ui.huoshan.camera.LightSelectPictureBaseVMActivity
import com.xw.scan.lightspeed.ui.huoshan.dialog.LightRXMHFailDialog
import com.xw.scan.lightspeed.ui.huoshan.page.LightFunctionalDisplayActivity
import com.xw.scan.lightspeed.ui.huoshan.page.LightRxmhPictureHcActivity
import com.xw.scan.lightspeed.util.LightMmkvUtil
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LightComicTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started during field initialisation, so JUnit's fresh instance per test gives each test its
     * own server.
     */
    private val server = LocalServer.start()
    /**
     * face1.png and face2.png in the cache dir; pictures[1] is the one the picker's second row
     * leads to.
     */
    private val pictures = (1..2).map { File(app.cacheDir, "face$it.png") }


    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        LightMmkvUtil.set("huoshan_ak", "ak-test")
        LightMmkvUtil.set("huoshan_sk", "sk-test")
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        pictures.forEachIndexed { n, f ->
            // a face-like picture: a colour gradient with a dark disc in the middle
            val px = IntArray(64 * 64) { i ->
                val x = i % 64; val y = i / 64
                // Pixels whose squared distance from (32, 32) is under 150, a radius of about 12
                // pixels, get one dark colour.
                if ((x - 32) * (x - 32) + (y - 32) * (y - 32) < 150) 0xFF302010.toInt()
                else (0xFF shl 24) or ((x * 4) shl 16) or ((y * 4) shl 8) or (n * 200)
            }
            f.outputStream().use { Bitmap.createBitmap(px, 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply { put(MediaStore.Images.Media.DATA, f.path) })
        }
    }

    @After
    fun tearDown() = server.stop()

    private fun idleUntil(done: () -> Boolean) {
        // Up to 500 checks with 20 ms sleeps, about ten seconds of wall-clock time, before
        // failing.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun decode(f: File) = f.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * Idles first so the click's startActivity has run, then builds the started activity from its
     * intent.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Opens the comic screen directly on one picture with type 1, skipping the intro and the
     * picker.
     */
    private fun comic(picture: File) = Robolectric.buildActivity(LightRxmhPictureHcActivity::class.java,
        Intent(app, LightRxmhPictureHcActivity::class.java).putExtra("imageUri", picture.path).putExtra("type", 1)).setup().get()

    @Test
    fun homeTileToComicStylesAndSave() {
        val intro = Robolectric.buildActivity(LightFunctionalDisplayActivity::class.java,
            Intent(app, LightFunctionalDisplayActivity::class.java).putExtra("type", 1)).setup().get()
        assertEquals("漫画脸", intro.findViewById<TextView>(R.id.functional_display_title).text.toString())
        val lottie = intro.findViewById<LottieAnimationView>(R.id.lottie_functional_display)
        // Waits for the intro's animation composition to load before using its button.
        idleUntil { lottie.composition != null }
        intro.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        val picker = next(intro, LightSelectPictureBaseVMActivity::class.java)
        val rv = picker.findViewById<RecyclerView>(R.id.rv_select_picture)
        // The picker's rows are not bound straight after setup, so this waits for the second one.
        idleUntil { rv.findViewHolderForAdapterPosition(1) != null }
        assertEquals(2, rv.adapter!!.itemCount)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val comic = next(picker, LightRxmhPictureHcActivity::class.java)
        // iamgeUris carries the path behind the picked row.
        assertEquals(pictures[1].path, comic.iamgeUris)

        val original = decode(pictures[1])
        val shown = mutableListOf(original)
        val iv = comic.findViewById<ImageView>(R.id.iv_picture)
        // Five tiles, each read back through the bitmap1…bitmap5 property at the same index.
        listOf(R.id.rl_rmf, R.id.rl_qtrmf, R.id.rl_qtgmf, R.id.rl_fgmh, R.id.rl_mengm).forEachIndexed { i, tile ->
            comic.findViewById<View>(tile).performClick()
            // A lambda, so every poll reads the property's current value.
            val style = { listOf(comic.bitmap1, comic.bitmap2, comic.bitmap3, comic.bitmap4, comic.bitmap5)[i] }
            idleUntil { style() != null && iv.drawable != null }
            // Each style must differ pixel for pixel from the original and from every earlier
            // style.
            assertTrue(shown.none { it.sameAs(style()) })
            shown += style()!!
        }
        // The save folder sits under external storage and is named after the app.
        val folder = File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name))
        comic.findViewById<View>(R.id.tv_save).performClick()
        // single() requires that saving wrote exactly one file into that folder.
        val saved = folder.listFiles()!!.single()
        // The saved image matches bitmap5, the style tapped last.
        assertTrue(decode(saved).sameAs(comic.bitmap5))
        assertTrue(comic.isFinishing)
    }

    @Test
    fun serverDownShowsFailDialog() {
        // Stopping the server before any request sends the style call down its error path.
        server.stop()
        val comic = comic(pictures[0])
        comic.findViewById<View>(R.id.rl_qtgmf).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is LightRXMHFailDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The loading dialog must be gone once the failure dialog is showing.
        assertFalse(comic.yjLoadingDialog!!.isShowing)
    }
}
