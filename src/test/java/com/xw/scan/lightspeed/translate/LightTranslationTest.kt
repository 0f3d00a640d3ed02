/*
 * Drives the translation flow: the translation camera, its language dialog, the album picker and
 * the result screen. picture() draws black text on a white 1400×200 PNG, and camera() points
 * ImageCapture's picture property at such a file so that each shot yields those words. LocalServer
 * answers until stop() is called. Tests pass the intent one screen starts to the next screen
 * themselves, and poll with waitFor() for answers that arrive off the main thread.
 */
package com.xw.scan.lightspeed.translate

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.xw.scan.lightspeed.FakeMediaStore
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.server.LocalServer
import com.xw.scan.lightspeed.ui.translate.LightCameraTranslateActivity
import com.xw.scan.lightspeed.ui.translate.LightPhotoAlbumActivity
import com.xw.scan.lightspeed.ui.translate.LightTranslationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class LightTranslationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started as the test instance is built; JUnit builds one instance per test, so each test gets
     * its own server, stopped after it.
     */
    private val server = LocalServer.start()

    @After fun stop() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: () -> Boolean) {
        // Up to 1500 checks with a 20 ms sleep and a looper idle between them, about 30 seconds in
        // all.
        repeat(1500) { if (what()) return; Thread.sleep(20); idle() }
        throw AssertionError("timed out")
    }

    private fun picture(name: String, text: String) = File(app.cacheDir, name).also {
        val img = BufferedImage(1400, 200, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply {
            color = Color.WHITE; fillRect(0, 0, 1400, 200)
            // 72-point text starting at x 40 on baseline 130 fits within the 200-pixel-high
            // canvas.
            color = Color.BLACK; font = Font(Font.SANS_SERIF, Font.PLAIN, 72); drawString(text, 40, 130)
        }
        ImageIO.write(img, "png", it)
    }

    private fun translate(intent: Intent) =
        Robolectric.buildActivity(LightTranslationActivity::class.java, intent).setup().get()

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The translation camera, whose shots are a picture of [words]. */
    private fun camera(words: String): LightCameraTranslateActivity {
        // Each shot yields a picture of the given words, so recognition has known text to return.
        System.setProperty(ImageCapture.PICTURE_PROPERTY, picture("shot.png", words).path)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(LightCameraTranslateActivity::class.java).setup().get().also { idle() }
    }

    /** Opens the language dialog, taps each (wheel, row), confirms; gives the pair on the screen. */
    private fun choose(camera: LightCameraTranslateActivity, vararg rows: Pair<Int, Int>): String {
        camera.findViewById<View>(R.id.ly_translation).performClick()
        idle()
        // The language dialog is a fragment, found by its tag.
        val dialog = camera.supportFragmentManager.findFragmentByTag("LightTranslationDialog") as DialogFragment
        // Rows are children of each wheel's first child, so a row index counts laid-out rows.
        for ((wheel, row) in rows)
            (dialog.requireView().findViewById<ViewGroup>(wheel).getChildAt(0) as ViewGroup).getChildAt(row).performClick()
        dialog.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        Thread.sleep(600) // the button lets one click through per 500 ms
        // The pair is read as the from label, a space, then the to label.
        return text(camera, R.id.tv_form) + " " + text(camera, R.id.tv_to)
    }

    /** Shutter; the request for the translation screen. */
    private fun shoot(camera: LightCameraTranslateActivity): Intent {
        camera.findViewById<View>(R.id.take_photo_button).performClick()
        var started: Intent? = null
        // The translation screen is started for a result, and the loop keeps its intent.
        waitFor { shadowOf(camera).nextStartedActivityForResult?.intent?.also { started = it } != null }
        return started!!
    }

    @Test fun shotIsTranslatedWithTheChosenPair() {
        val camera = camera("Good morning my friend")
        // Row 2 on both wheels gives 英语 → 中文.
        assertEquals("英语 中文", choose(camera, R.id.ry_form to 2, R.id.ry_to to 2))

        val intent = shoot(camera)
        // The intent carries language codes (en and zh), not the labels.
        assertEquals("en zh", intent.getStringExtra("from") + " " + intent.getStringExtra("to"))

        val result = translate(intent)
        waitFor { text(result, R.id.tv_dst).isNotEmpty() }
        assertEquals("Good morning my friend", text(result, R.id.tv_src))
        assertEquals("好早上我的朋友", text(result, R.id.tv_dst))
        assertEquals("英语 → 中文", text(result, R.id.tv_language))

        // The same intent with a different picture, to show that the result depends on the image.
        val second = translate(Intent(intent).putExtra("photos", picture("two.png", "The cat drinks milk").path))
        waitFor { text(second, R.id.tv_dst).isNotEmpty() }
        assertNotEquals(text(result, R.id.tv_dst), text(second, R.id.tv_dst))
        assertTrue(text(second, R.id.tv_dst), text(second, R.id.tv_dst).contains("猫"))

        // 完成 closes the camera too
        result.findViewById<View>(R.id.tv_finish).performClick()
        // Finishing sets result code 996, and handing that code back to the camera closes it too.
        assertEquals(996, shadowOf(result).resultCode)
        shadowOf(camera).receiveResult(intent, 996, null)
        assertTrue(camera.isFinishing)
    }

    @Test fun reopenedDialogHandsOnThePairItsWheelsShow() {
        val camera = camera("Hello world")
        // Without any taps, the pair shows 自动检测 → 英语.
        assertEquals("自动检测 英语", choose(camera))
        assertEquals("英语 中文", choose(camera, R.id.ry_form to 2, R.id.ry_to to 2))
        // reopened, the wheels show 自动检测 → 英语; only the left one changes to 中文
        assertEquals("中文 英语", choose(camera, R.id.ry_form to 3))
        val intent = shoot(camera)
        // The intent carries the pair that was shown last, zh → en.
        assertEquals("zh en", intent.getStringExtra("from") + " " + intent.getStringExtra("to"))
    }

    @Test fun albumPictureIsTranslatedOnceTheLoadingIsGone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The album reads MediaStore, so FakeMediaStore is registered under its authority and one
        // picture row is inserted.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.Images.Media.DATA, picture("album.png", "Hello world").path) })
        val camera = camera("Good morning my friend")
        camera.findViewById<View>(R.id.album_button).performClick()
        val asked = shadowOf(camera).nextStartedActivityForResult.intent
        val album = Robolectric.buildActivity(LightPhotoAlbumActivity::class.java, asked).setup().get().also { idle() }
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // the loading spinner
        album.findViewById<RecyclerView>(R.id.rv_photo_album).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.iv_choose_state).performClick()
        album.findViewById<View>(R.id.tv_next_step).performClick()
        // The album's result is passed back to the camera by hand, and the camera then starts the
        // translation screen.
        shadowOf(camera).receiveResult(asked, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        val result = translate(shadowOf(camera).nextStartedActivityForResult.intent)
        waitFor { text(result, R.id.tv_dst).isNotEmpty() }
        assertEquals("Hello world", text(result, R.id.tv_src))
    }

    @Test fun serverDownShowsTheErrorState() {
        // The server is stopped before the screen opens, so translation fails.
        server.stop()
        val intent = Intent(app, LightTranslationActivity::class.java)
            .putExtra("photos", picture("three.png", "Hello world").path).putExtra("from", "en").putExtra("to", "zh")
        val result = translate(intent)
        waitFor { result.findViewById<View>(R.id.tv_error).visibility == View.VISIBLE }
        // The result text stays empty on error.
        assertEquals("", text(result, R.id.tv_dst))
    }
}
