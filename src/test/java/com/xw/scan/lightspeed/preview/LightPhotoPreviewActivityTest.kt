/*
 * Tests the photo preview screen on its own, with no server. Each test writes solid-colour PNG
 * pages, starts the preview as the camera would, clicks its controls, and then checks the page
 * list, the adapter's data, the picture files and the activity result. They cover paging,
 * deleting, retaking through the camera screen, cropping, rotating, the two-sided card layout,
 * watermarking and completing. click() idles the main looper after each click so posted work has
 * run before the assertions.
 */
package com.xw.scan.lightspeed.preview

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.ui.camera.LightCameraNewActivity
import com.xw.scan.lightspeed.ui.camera.LightPhotoPreviewActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LightPhotoPreviewActivityTest {
    private val ctx = RuntimeEnvironment.getApplication()

    private fun png(name: String, w: Int, h: Int, color: Int): String {
        val f = File(ctx.filesDir, name)
        val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        f.outputStream().use { bm.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f.absolutePath
    }

    private fun bitmap(path: String) = BitmapFactory.decodeFile(path)

    /** The preview as the camera opens it: a Photo of n page files. */
    private fun start(type: Int = 0, card: String? = null, n: Int = 3): LightPhotoPreviewActivity {
        // The colour rises by one per page (0xFF3366CD, 0xFF3366CE, ...), so no two 300 by 200
        // page files are the same.
        val paths = (1..n).map { png("p$it.png", 300, 200, 0xFF3366CC.toInt() + it) }.toMutableList()
        val intent = Intent(ctx, LightPhotoPreviewActivity::class.java)
            .putExtra("photos", Photo(paths, "文档扫描", "文档扫描1", card ?: "", 0, 1L))
            .putExtra("contentType", type).putExtra("cardType", card)
        return Robolectric.buildActivity(LightPhotoPreviewActivity::class.java, intent).setup().get()
    }

    private fun LightPhotoPreviewActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun LightPhotoPreviewActivity.number() = findViewById<TextView>(R.id.tv_photo_number).text.toString()

    @Test
    fun pagesOnAndDeletesUntilClosed() {
        val a = start()
        val pages = a.photos!!.paths.toList()
        assertEquals("1/3", a.number())
        a.click(R.id.iv_next_photo)
        assertEquals("2/3", a.number())
        a.click(R.id.iv_delete)
        // Deleting on page 2 of 3 removes the middle path, and the counter stays at position 2 of
        // the two pages left.
        assertEquals(listOf(pages[0], pages[2]), a.photos!!.paths)
        assertEquals("2/2", a.number())
        a.click(R.id.iv_delete)
        a.click(R.id.iv_delete)
        // Two more deletes empty the list, and the screen finishes.
        assertTrue(a.isFinishing)
    }

    @Test
    fun retakeReplacesCurrentPageWithCameraShot() {
        val a = start()
        a.click(R.id.iv_next_photo)
        a.click(R.id.tv_agin_shoot)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(1, started.intent.getIntExtra("isagin", 0))
        val shot = png("shot.png", 200, 300, 0xFF00AA00.toInt())
        // The byte comparison at the end expects the camera to deliver exactly this file.
        System.setProperty("lightspeed.camera.picture", shot)
        shadowOf(ctx).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val camera = Robolectric.buildActivity(LightCameraNewActivity::class.java, started.intent).setup().get()
        Thread.sleep(510) // the shutter takes one click per 500 ms
        camera.findViewById<View>(R.id.take_photo_button).performClick()
        // Up to 300 rounds, each advancing the looper clock by 100 ms and sleeping 10 ms, until
        // the camera finishes.
        repeat(300) { if (!camera.isFinishing) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) } }
        // The camera's result is passed back to the preview by hand.
        shadowOf(a).receiveResult(started.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        assertEquals(3, a.photos!!.paths.size)
        // The page count is unchanged, and index 1, the page current at the retake, now holds the
        // shot's bytes.
        assertArrayEquals(File(shot).readBytes(), File(a.photos!!.paths[1]).readBytes())
    }

    @Test
    fun cropSavesSmallerPageAndRotateTurnsIt() {
        val a = start(type = 2)
        a.click(R.id.tv_corp_photo)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.fl_crop).visibility)
        a.click(R.id.iv_corp_complate)
        val cropped = bitmap(a.photos!!.paths[0])
        // The crop frame is accepted as shown, yet the saved page must be smaller than the 300 by
        // 200 original.
        assertTrue(cropped.width * cropped.height < 300 * 200)
        assertEquals(View.GONE, a.findViewById<View>(R.id.fl_crop).visibility)
        val before = bitmap(a.photos!!.paths[1])
        a.click(R.id.iv_next_photo)
        a.click(R.id.tv_to_left)
        val turned = bitmap(a.photos!!.paths[1])
        // Rotation swaps the width and height of index 1, the page shown after paging on.
        assertEquals(before.width to before.height, turned.height to turned.width)
    }

    @Test
    fun twoSidedCardShowsBothSidesAndRotatesOne() {
        // Type 1 with this card and two pages switches to the two-image layout, and copyPhotos
        // starts with the same paths.
        val a = start(type = 1, card = "身份证", n = 2)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.nv_img_two).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.fy_imags).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_two).visibility)
        assertEquals(a.photos!!.paths, a.copyPhotos!!.paths)
        a.click(R.id.tv_to_left_one)
        a.click(R.id.tv_to_left_one_action)
        a.click(R.id.iv_left_complate)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.nv_img_two).visibility)
        // After the rotate action is confirmed, the first side has turned from 300 by 200 to 200
        // by 300.
        assertEquals(200 to 300, bitmap(a.photos!!.paths[0]).let { it.width to it.height })
    }

    private fun LightPhotoPreviewActivity.watermark(text: String) {
        Thread.sleep(600) // the button lets one click through per 500 ms
        click(R.id.tv_wate_matermark)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_dialog_content).setText(text)
        dialog.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun watermarkDrawnOnEveryPageAndEmptyRemovesIt() {
        val a = start()
        val pages = a.photos!!.paths.toList()
        a.watermark("光速扫描 LIGHT")
        repeat(200) {
            // Polls up to 200 times, 50 ms apart, until the adapter holds the very list of
            // watermarked paths (identity, not equal contents). Once it does, the remaining rounds
            // do nothing.
            if (a.marketPhotos != null && a.mAdapter.data === a.marketPhotos!!.paths) return@repeat
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val marked = a.marketPhotos!!.paths
        assertSame(marked, a.mAdapter.data)
        for (i in pages.indices) {
            val plain = bitmap(pages[i]).getPixel(0, 0)
            val m = bitmap(marked[i])
            // Every third pixel in each direction is compared with the plain page's corner colour.
            // A 300 by 200 page gives 100 by 67 samples, and more than 20 of them must differ.
            val changed = (0 until m.width step 3).sumOf { x -> (0 until m.height step 3).count { y -> m.getPixel(x, y) != plain } }
            assertTrue("page $i marked", changed > 20)
        }
        // The watermarked pages are separate files, and the original paths stay as they were.
        assertEquals(pages, a.photos!!.paths)
        a.watermark("")
        assertNull(a.marketPhotos)
        // Empty text drops the watermarked set, and the adapter goes back to the original paths.
        assertSame(a.photos!!.paths, a.mAdapter.data)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun watermarkDialogClosesWhenTheLastPageFails() {
        // a page whose compression fails, then one that does not decode
        for (spoil in listOf<(File) -> Unit>({ it.delete() }, { it.writeText("not a picture") })) {
            // One round deletes the last page and the other overwrites it with non-image text;
            // start() rewrites all pages each round.
            val a = start()
            spoil(File(a.photos!!.paths.last()))
            a.watermark("光速扫描")
            val end = System.currentTimeMillis() + 10000
            // Waits up to 10 s for the progress dialog to close.
            while (a.dialogGX?.dialog?.isShowing == true && System.currentTimeMillis() < end) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertTrue(a.dialogGX?.dialog?.isShowing != true)
            // Even when the last page fails, the adapter shows the watermarked list.
            assertSame(a.marketPhotos!!.paths, a.mAdapter.data)
        }
    }

    @Test
    fun completeReturnsThePages() {
        val a = start()
        val pages = a.photos!!.paths.toList()
        a.click(R.id.ly_complte)
        assertEquals(999, shadowOf(a).resultCode)
        // The result carries the same paths in the same order.
        assertEquals(pages, shadowOf(a).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)
        assertTrue(a.isFinishing)
    }
}
