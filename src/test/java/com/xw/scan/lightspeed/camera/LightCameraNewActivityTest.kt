/*
 * Exercises the camera screen's capture modes, album pick and permission handling under
 * Robolectric. setUp writes a four-byte picture file, publishes its path through the
 * ImageCapture.PICTURE_PROPERTY system property, and grants camera and storage permissions, so
 * each test starts able to shoot. shoot waits until a shot appears, either as a changed count or
 * as a pending started activity. preview then consumes that activity and returns the Photo it
 * carries, so in every test the shots come before preview.
 */
package com.xw.scan.lightspeed.camera

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.recyclerview.widget.RecyclerView
import com.xw.scan.lightspeed.FakeMediaStore
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.dialog.GSCommonTipDialog
import com.xw.scan.lightspeed.dialog.GSPermissionsTipDialog
import com.xw.scan.lightspeed.ui.camera.LightCameraNewActivity
import com.xw.scan.lightspeed.ui.camera.LightPhotoAlbumActivity
import com.xw.scan.lightspeed.ui.camera.LightPhotoPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LightCameraNewActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val picture = File(app.cacheDir, "camera.jpg")

    @Before
    fun setUp() {
        // Known bytes let a test confirm that the page it receives is this file.
        picture.writeBytes(byteArrayOf(1, 2, 3, 4))
        System.setProperty(ImageCapture.PICTURE_PROPERTY, picture.path)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Each call runs the main looper across one second of its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * contentType sets the screen's mode: 0 in the plain, multi-shot and album tests, 1 for card
     * mode.
     */
    private fun start(contentType: Int): LightCameraNewActivity =
        Robolectric.buildActivity(LightCameraNewActivity::class.java,
            Intent(app, LightCameraNewActivity::class.java).putExtra("contentType", contentType))
            .setup().get().also { idle() }

    /** Shutter; waits for the shot to show (count beside the thumbnail) or to open the preview. */
    private fun shoot(a: LightCameraNewActivity) {
        val count = a.findViewById<TextView>(R.id.tv_phone_number)
        val before = count.text.toString()
        Thread.sleep(510) // the shutter takes one click per 500 ms of wall-clock time
        a.window.decorView.tap(R.id.take_photo_button)
        // Up to 300 rounds of one looper second plus a 10 ms sleep, so work finishing on other
        // threads has time to post back.
        repeat(300) {
            idle()
            // peekNextStartedActivity leaves the intent in place, so preview can still take it
            // afterwards.
            if (count.text.toString() != before || shadowOf(a).peekNextStartedActivity() != null) return
            Thread.sleep(10)
        }
        throw AssertionError("no picture taken")
    }

    private fun preview(a: LightCameraNewActivity): Photo {
        // nextStartedActivity removes the intent, so a second call in the same test sees the next
        // intent or null.
        val started = shadowOf(a).nextStartedActivity
        assertEquals(LightPhotoPreviewActivity::class.java.name, started.component!!.className)
        return started.getParcelableExtra("photos")!!
    }

    @Test
    fun singleShotOpensPreviewWithThatPage() {
        val a = start(0)
        shoot(a)
        assertTrue(File(preview(a).paths.single()).readBytes().contentEquals(picture.readBytes()))
    }

    @Test
    fun shutterBeforeTheCameraIsBoundIsIgnoredThenShoots() {
        // Only create runs here; start and resume have not been called when the shutter is tapped.
        val a = Robolectric.buildActivity(LightCameraNewActivity::class.java,
            Intent(app, LightCameraNewActivity::class.java)).create().get()
        Thread.sleep(510)
        a.window.decorView.tap(R.id.take_photo_button) // the camera binds on a later main-loop turn
        // The size check below shows that this early tap added no page.
        idle()
        shoot(a)
        assertEquals(1, preview(a).paths.size)
    }

    @Test
    fun multiModeTakesThreeShotsThenNextOpensPreview() {
        val a = start(0)
        // In multi-shot mode the screen stays open after each shot, and the count beside the
        // thumbnail is what shoot waits on.
        a.window.decorView.tap(R.id.rb_take_more)
        repeat(3) { shoot(a) }
        assertEquals("3", a.findViewById<TextView>(R.id.tv_phone_number).text.toString())
        a.window.decorView.tap(R.id.tv_more_next)
        idle()
        // Distinct paths show that each shot was stored separately rather than one file being
        // reused.
        assertEquals(3, preview(a).paths.toSet().size)
    }

    private fun pickCard(rv: RecyclerView, position: Int) {
        // Scrolling first makes sure a holder exists for the position, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        rv.scrollToPosition(position)
        idle()
        rv.findViewHolderForAdapterPosition(position)!!.itemView.tap(R.id.iv_card_bg)
        idle()
    }

    @Test
    fun cardModeShootsFrontThenBack() {
        val a = start(1)
        val rv = a.findViewById<RecyclerView>(R.id.ry_child_function)
        // Card mode lists nine card types.
        assertEquals(9, rv.adapter!!.itemCount)
        (ShadowDialog.getLatestDialog() as GSCommonTipDialog).window!!.decorView.tap(R.id.tv_dialog_confirm)
        idle()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ly_camera).visibility)
        pickCard(rv, 8) // 卡证(双拼): the counter moves to 1/2 after the first side
        shoot(a)
        val counter = a.findViewById<TextView>(R.id.tv_number)
        assertEquals("1/2" to View.VISIBLE, counter.text.toString() to counter.visibility)
        pickCard(rv, 1) // 身份证: back sample first, then the front
        val market = a.findViewById<ImageView>(R.id.iv_market)
        assertEquals(R.mipmap.ic_card_id_back, shadowOf(market.drawable).createdFromResId)
        shoot(a)
        assertEquals(R.mipmap.ic_card_id_font, shadowOf(market.drawable).createdFromResId)
        shoot(a)
        val photo = preview(a)
        // Two shots complete the ID card, and the preview receives both paths along with the card
        // type.
        assertEquals(2 to "身份证", photo.paths.size to photo.cardType)
    }


    @Test
    fun albumPickOfTwoOpensPreviewWithBoth() {
        // Registers FakeMediaStore under the MediaStore authority, so the album reads the two rows
        // inserted next.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        for (i in 1..2) {
            // Each file holds one byte, 1 or 2, so the preview's paths can be matched back to
            // their order.
            val f = File(app.cacheDir, "device$i.jpg").apply { writeBytes(byteArrayOf(i.toByte())) }
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply { put(MediaStore.Images.Media.DATA, f.path) })
        }
        val cam = start(0)
        cam.window.decorView.tap(R.id.album_button)
        idle()
        val request = shadowOf(cam).nextStartedActivityForResult
        // 700 is the request code the camera uses when opening the album.
        assertEquals(700, request.requestCode)
        val album = Robolectric.buildActivity(LightPhotoAlbumActivity::class.java, request.intent).setup().get()
        idle()
        val rv = album.findViewById<RecyclerView>(R.id.rv_photo_album)
        assertEquals(2, rv.adapter!!.itemCount)
        // Tapping the choose-state icon on both rows selects them in adapter order.
        for (i in 0..1) rv.findViewHolderForAdapterPosition(i)!!.itemView.tap(R.id.iv_choose_state)
        album.window.decorView.tap(R.id.tv_next_step)
        idle()
        assertEquals(701, shadowOf(album).resultCode)
        // The album's result is delivered to the camera explicitly, using the album's own result
        // code and intent.
        shadowOf(cam).receiveResult(request.intent, 701, shadowOf(album).resultIntent)
        idle()
        // Each file's single byte reads [1, 2], the order in which the pictures were inserted and
        // chosen.
        assertEquals(listOf(1, 2), preview(cam).paths.map { File(it).readBytes().single().toInt() })
    }

    @Test
    fun refusedCameraPermissionShowsTipDialog() {
        // Denied after setUp granted it, so only the camera permission is missing.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val a = start(0)
        a.window.decorView.tap(R.id.take_photo_button)
        idle()
        val asked = shadowOf(a).lastRequestedPermission
        // Robolectric records the permission request but never answers it, so the denial is
        // delivered by calling the callback directly.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is GSPermissionsTipDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun flashCyclesModesAndGridShowsAndHides() {
        val a = start(0)
        // imageCapture is private, so reflection reads the flash mode actually set on the capture
        // use case.
        val capture = LightCameraNewActivity::class.java.getDeclaredField("imageCapture").apply { isAccessible = true }
        // Three taps step through ON, AUTO and OFF, read after each tap.
        val modes = (1..3).map { a.window.decorView.tap(R.id.iv_cameta_light); (capture.get(a) as ImageCapture).flashMode }
        assertEquals(listOf(ImageCapture.FLASH_MODE_ON, ImageCapture.FLASH_MODE_AUTO, ImageCapture.FLASH_MODE_OFF), modes)
        // Each tap toggles the grid overlay: shown after the first, gone after the second.
        val grid = (1..2).map { a.window.decorView.tap(R.id.iv_cameta_gril); a.findViewById<View>(R.id.gridview).visibility }
        assertEquals(listOf(View.VISIBLE, View.GONE), grid)
    }
}
