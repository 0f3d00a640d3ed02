/*
 * Robolectric tests for the photo-format list, the format-conversion screen and the
 * picture-restore screen, each run against a LocalServer that start() opens before every test and
 * stop() closes after it. Setup also grants storage permissions and gives the active network an
 * internet capability. A test builds an activity, taps views with tap() or dialogTap(), and then
 * polls with until(), which keeps idling the main looper while background work finishes.
 * Assertions read what the screens leave behind: the intent they start, the latest toast or
 * dialog, and the bytes or size of the files written.
 */
package com.xw.scan.lightspeed.format

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xw.scan.lightspeed.FakeMediaStore
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.server.LocalServer
import com.xw.scan.lightspeed.ui.home.LightFormatConversionActivity
import com.xw.scan.lightspeed.ui.home.LightPhotoFormatListActivity
import com.xw.scan.lightspeed.ui.home.LightScanSaveActivity
import com.xw.scan.lightspeed.ui.home.LightTensileActivity
import com.xw.scan.lightspeed.util.LightMmkvUtil
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboCursor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class FormatTensileTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer

    @Before fun start() {
        server = LocalServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Adding NET_CAPABILITY_INTERNET to the active network lets code that inspects the current
        // network's capabilities treat the device as online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    @After fun stop() = server.stop()

    private fun until(what: () -> Boolean) {
        // Each of up to 2000 rounds idles, checks and then sleeps 10 ms, so about 20 s of sleeping
        // pass before it throws. The check runs after idling, so main-thread callbacks posted by
        // background work are applied first.
        repeat(2000) { shadowOf(Looper.getMainLooper()).idle(); if (what()) return; Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    /**
     * ImageIO picks the encoder from the file extension, so "a.jpg" gives a JPEG and "b.png" a
     * PNG. The image is w by h (40 by 30 by default) and all black, because a new TYPE_INT_RGB
     * buffer holds zeros.
     */
    private fun picture(name: String, w: Int = 40, h: Int = 30) =
        File(app.filesDir, name).apply { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), extension, this) }

    /**
     * Sleeping 510 ms keeps each tap more than 500 ms after the previous one. Idling afterwards
     * runs the click's posted work before the caller continues.
     */
    private fun View.tap(id: Int) { Thread.sleep(510); findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
    private fun dialogTap(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    private fun toast() = ShadowToast.getTextOfLatestToast()


    /**
     * Builds the conversion screen directly with one picture path and with preset format and name
     * extras; the name prompt test passes a null name.
     */
    private fun conversion(photo: String, format: String, name: String?) = Robolectric.buildActivity(LightFormatConversionActivity::class.java,
        Intent(app, LightFormatConversionActivity::class.java).putExtra("photos", Photo(mutableListOf(photo), "格式转换", "格式转换1", "", 0, 0L))
            .putExtra("format", format).putExtra("name", name)).setup().get()

    @Test
    fun listShowsBothPicturesAndEachConvertsToTheOtherFormat() {
        // Registering FakeMediaStore under the MediaStore authority routes both the inserts below
        // and the list screen's image query through it.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        for (f in listOf(picture("a.jpg"), picture("b.png")))
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Images.Media.DATA, f.path) })
        // Pairs each list position with its output format. Item 0 (a.jpg) becomes PNG and must
        // start with 89504e47; item 1 (b.png) becomes JPEG and must start with ffd8ff. This relies
        // on the list showing the pictures in insertion order.
        for ((i, target) in listOf(R.id.tv_format_png to "89504e47", R.id.tv_format_jpg to "ffd8ff").withIndex()) {
            val list = Robolectric.buildActivity(LightPhotoFormatListActivity::class.java).setup().get()
            val rv = list.findViewById<RecyclerView>(R.id.rv_photo_album)
            // findViewHolderForAdapterPosition returns null for a row with no bound view, so the
            // wait also covers layout.
            until { rv.adapter?.itemCount == 2 && rv.findViewHolderForAdapterPosition(i) != null }
            rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            // nextStartedActivity returns the intent and removes it, so each round builds its
            // conversion screen from the intent its own click produced.
            val conv = Robolectric.buildActivity(LightFormatConversionActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
            conv.window.decorView.tap(R.id.ly_format)
            dialogTap(target.first)
            conv.window.decorView.tap(R.id.tv_conversion)
            until { shadowOf(conv).peekNextStartedActivity() != null }
            val save = shadowOf(conv).nextStartedActivity
            // A missing contentType extra reads as 0 and fails against 5.
            assertEquals(LightScanSaveActivity::class.java.name to 5, save.component!!.className to save.getIntExtra("contentType", 0))
            val page = File(save.getParcelableExtra<Photo>("photos")!!.paths[0]).readBytes()
            // "%02x" prints a negative byte as two unsigned digits, for example -1 as "ff", so the
            // prefix compared is a plain hex dump of the file.
            assertTrue(page.joinToString("") { "%02x".format(it) }.startsWith(target.second))
        }
    }

    @Test
    fun listOpensWithoutMediaStoreAndClosesItsCursor() {
        // A null provider under the MediaStore authority makes the list's image query run with no
        // provider at all.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null)
        val crashes = mutableListOf<Throwable>()
        // Errors handed to RxJava's global handler are collected instead of thrown. reset() then
        // restores default handling for later tests.
        RxJavaPlugins.setErrorHandler { crashes += it }
        Robolectric.buildActivity(LightPhotoFormatListActivity::class.java).setup()
        RxJavaPlugins.reset()
        assertEquals(listOf<Throwable>(), crashes)
        // A one-row cursor whose DATA column holds a real picture path. setCursor makes the shadow
        // resolver answer queries on the external images URI with it.
        val cursor = RoboCursor().apply { setColumnNames(listOf(MediaStore.Images.Media.DATA)); setResults(arrayOf(arrayOf(picture("d.jpg").path))) }
        shadowOf(app.contentResolver).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor)
        val rv = Robolectric.buildActivity(LightPhotoFormatListActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_photo_album)
        until { rv.adapter?.itemCount == 1 }
        assertTrue(cursor.isClosed)
    }

    @Test
    fun conversionAsksForFormatAndNameAndReportsServerDown() {
        // The format extra is "jpg", yet the first tap still asks for an output format, so the
        // extra alone does not count as a choice.
        val conv = conversion(picture("c.jpg").path, "jpg", null)
        conv.window.decorView.tap(R.id.tv_conversion)
        assertEquals("请选择输出格式", toast())
        conv.window.decorView.tap(R.id.ly_format)
        dialogTap(R.id.tv_format_bmp)
        conv.window.decorView.tap(R.id.tv_conversion)
        assertEquals("请输入文件名", toast())
        conv.window.decorView.tap(R.id.ly_name)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_dialog_content).setText("合同")
        dialogTap(R.id.tv_dialog_confirm)
        // The server is stopped only now, so the format and name checks pass first and the
        // conversion request is the first call to fail.
        server.stop()
        conv.window.decorView.tap(R.id.tv_conversion)
        until { toast() == "转换失败，请重试" }
        assertNull(shadowOf(conv).nextStartedActivity)
    }

    /**
     * ak and sk are stored before the screen is built so the restore has keys. The default picture
     * is 160 by 40.
     */
    private fun tensile(path: String = picture("wide.jpg", 160, 40).path): LightTensileActivity {
        LightMmkvUtil.set("baidu_ak", "ak")
        LightMmkvUtil.set("baidu_sk", "sk")
        return Robolectric.buildActivity(LightTensileActivity::class.java, Intent(app, LightTensileActivity::class.java)
            .putExtra("photos", Photo(mutableListOf(path), "图像恢复", "图像恢复1", "", 0, 0L))).setup().get()
    }

    @Test
    fun restoreShowsRestoredPictureAndRenameStoresIt() {
        val a = tensile()
        val right = a.findViewById<TextView>(R.id.tv_right)
        // The first tap starts the restore, and the label turns to the rename text when it is
        // done. The second tap then opens the rename dialog.
        a.window.decorView.tap(R.id.tv_right)
        until { right.text == "重命名" }
        a.window.decorView.tap(R.id.tv_right)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_dialog_content).setText("发票")
        dialogTap(R.id.tv_dialog_confirm)
        until { a.findViewById<TextView>(R.id.tv_title).text == "发票" }
        a.mViewModel.queryFileList()
        until { a.mViewModel.fileList.value?.map { it.title } == listOf("发票") }
        // The greedy (.+) spans from the first quote to the last, which is the path when a single
        // path is stored.
        val page = ImageIO.read(File(Regex("\"(.+)\"").find(a.mViewModel.fileList.value!![0].images)!!.groupValues[1]))
        // In integer arithmetic, a stored height of 120 requires a width of 160.
        assertEquals(4 * page.height / 3, page.width)
    }

    @Test
    fun restoreWithServerDownShowsFailureTip() {
        val a = tensile()
        server.stop()
        a.window.decorView.tap(R.id.tv_right)
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_dialog_content)?.text == "图片恢复失败" }
    }

    @Test
    fun restoreOfMissingPictureShowsFailureTip() {
        // gone.jpg is not written by the test, so the restore meets a missing file and must show
        // the same failure text as a dead server.
        val a = tensile(File(app.filesDir, "gone.jpg").path)
        a.window.decorView.tap(R.id.tv_right)
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_dialog_content)?.text == "图片恢复失败" }
    }
}
