/*
 * Recognition tests that draw text onto PNG pages and open the photo preview with a contentType.
 * They follow either the extraction path (ly_complte, then a text dialog that steps through the
 * pages) or the immediate path (tv_immediate_verification, then a result screen started for a
 * result). A LocalServer answers every test and is stopped mid-test to check the failure toasts,
 * and ak and sk keys are stored before each test. Saved documents are read through the Koin
 * LightCameraViewModel, whose fileList is reset before each query. waitFor drives the main looper
 * for up to 60 s.
 */
package com.xw.scan.lightspeed.ocr

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.scan.recognition.result.bean.CarIdentyResponse
import com.scan.recognition.result.bean.RecognitionLocation
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.dialog.GSIdentifyTextDialog
import com.xw.scan.lightspeed.server.LocalServer
import com.xw.scan.lightspeed.ui.camera.LightPhotoPreviewActivity
import com.xw.scan.lightspeed.ui.camera.LightPhotoResultActivity
import com.xw.scan.lightspeed.util.LightMmkvUtil
import com.xw.scan.lightspeed.vm.LightCameraViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Native graphics make drawText and compress produce real pixels and bytes, so the pages actually
 * carry the text that the results are compared with.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OcrRecognitionTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer

    @Before fun start() {
        server = LocalServer.start()
        LightMmkvUtil.set("baidu_ak", "ak-ocr"); LightMmkvUtil.set("baidu_sk", "sk-ocr")
    }

    @After fun stop() = server.stop()

    /** A white page with the lines printed large and black (a blank page when there are none). */
    private fun page(name: String, vararg lines: String, w: Int = 900, bg: Int = Color.WHITE): String {
        // Height starts at 160 px and grows 110 px per line: two lines give 380 px and no lines a
        // 160 px blank page. Baselines sit at 140, 250 and so on.
        val bm = Bitmap.createBitmap(w, 160 + 110 * lines.size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm).apply { drawColor(bg) }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 72f; color = Color.BLACK }
        lines.forEachIndexed { i, s -> canvas.drawText(s, 40f, 140f + 110 * i, paint) }
        return File(ctx.filesDir, name).apply { outputStream().use { bm.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    }

    /** The preview as the camera opens it. */
    private fun preview(type: Int, vararg paths: String) = Robolectric.buildActivity(LightPhotoPreviewActivity::class.java,
        Intent(ctx, LightPhotoPreviewActivity::class.java).putExtra("contentType", type)
            .putExtra("photos", Photo(paths.toMutableList(), "文字提取", "识别1", "", 0, 1L))).setup().get()

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 60000
        while (!check()) {
            // The deadline is checked before each idle, so a check that never holds fails with
            // "timed out" after 60 s.
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    private fun LightPhotoPreviewActivity.textDialog() =
        supportFragmentManager.findFragmentByTag("GSIdentifyTextDialog") as GSIdentifyTextDialog?

    private fun titles(): List<String?> {
        val vm = GlobalContext.get().get<LightCameraViewModel>()
        // A fresh LiveData makes the wait below see null until this query posts, rather than a
        // value left by an earlier query.
        vm.fileList = MutableLiveData()
        vm.queryFileList()
        waitFor { vm.fileList.value != null }
        return vm.fileList.value!!.map { it.title }
    }

    /** Finishes the preview of the given type and returns each page's text as the dialog shows it. */
    private fun extract(type: Int, vararg paths: String): Pair<LightPhotoPreviewActivity, List<String>> {
        val a = preview(type, *paths)
        a.findViewById<View>(R.id.ly_complte).performClick()
        waitFor { a.textDialog()?.dialog?.isShowing == true }
        val d = a.textDialog()!!.dialog!!
        // Each page's text is read before tv_identify_next moves the dialog on. All whitespace is
        // stripped, so spaces and line breaks in the result do not matter.
        val texts = paths.map {
            val text = d.findViewById<TextView>(R.id.tv_identify_text).text.toString().replace(Regex("\\s"), "")
            d.findViewById<View>(R.id.tv_identify_next).performClick()
            text
        }
        return a to texts
    }

    @Test fun textExtractionShowsEachPageAndSavesOneDocument() {
        val (a, texts) = extract(2, page("en.png", "HELLO WORLD", "SCAN 2024"), page("zh.png", "你好世界"))
        // The two lines of the first page join into one string once whitespace is removed.
        assertEquals(listOf("HELLOWORLDSCAN2024", "你好世界"), texts)
        a.textDialog()!!.dialog!!.findViewById<View>(R.id.tv_identify_save).performClick()
        waitFor { a.isFinishing }
        // After saving, the preview finishes with 999. The single stored document takes the name
        // given as the Photo's third argument.
        assertEquals(999, shadowOf(a).resultCode)
        waitFor { titles() == listOf("识别1") }
        // server down: the progress dialog closes with a message
        server.stop()
        // This second preview runs with the server stopped, so its extraction request fails and
        // the progress dialog must be closed afterwards.
        val b = preview(2, page("down.png", "OFFLINE"))
        b.findViewById<View>(R.id.ly_complte).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "识别失败，请检查网络" }
        assertTrue(b.dialogGX?.dialog?.isShowing != true)
    }

    @Test fun examAnalysisGivesEachPageAndAnEmptyOneForABlankPage() {
        val (_, texts) = extract(4, page("exam.png", "QUESTION ONE"), page("blank.png"))
        // The blank page still gets an entry, an empty string, so there is one text per page.
        assertEquals(listOf("QUESTIONONE", ""), texts)
    }

    /** "立即识别" on the preview of the type; returns the result screen it opens. */
    private fun recognise(type: Int, path: String): LightPhotoResultActivity {
        val a = preview(type, path)
        a.findViewById<View>(R.id.tv_immediate_verification).performClick()
        // The wait ends on either outcome: a started result screen or any toast.
        waitFor { shadowOf(a).peekNextStartedActivityForResult() != null || ShadowToast.shownToastCount() > 0 }
        val started = shadowOf(a).nextStartedActivityForResult
        return Robolectric.buildActivity(LightPhotoResultActivity::class.java, started.intent).setup().get()
    }

    private fun LightPhotoResultActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test fun recognitionsOpenTheResultOfThePicture() {
        // Each contentType maps to its result title. Type 7 draws a certificate number and expects
        // it back after a label ending in a full-width colon.
        val cases = listOf(3 to "红酒识别结果", 7 to "车辆合格证识别结果", 8 to "地标识别结果", 9 to "车型识别结果", 10 to "印章识别结果")
        for ((type, title) in cases) {
            val r = recognise(type, page("r$type.png", if (type == 7) "合格证编号 WX2024" else "NAME $type"))
            assertEquals(title, r.text(R.id.tv_title))
            assertTrue(r.text(R.id.tv_photo_result_message), r.text(R.id.tv_photo_result_message)
                .contains(if (type == 7) "合格证编号：WX2024" else "NAME $type"))
        }
        // pictures without text: the name comes from the picture, so two pictures give two results
        val red = recognise(8, page("red.png", w = 600, bg = Color.RED)).text(R.id.tv_photo_result_message)
        val blue = recognise(8, page("blue.png", w = 400, bg = Color.BLUE)).text(R.id.tv_photo_result_message)
        // The two textless pages differ in colour and width, and each result must name its own
        // colour.
        assertTrue(red, red.contains("红色") && blue.contains("蓝色"))
        assertNotEquals(red, blue)
    }

    @Test fun recognitionSendsTheCompressedPicture() {
        val random = java.util.Random(1)
        // OR-ing with Color.BLACK sets the alpha byte, so every random pixel is opaque and the
        // 2400 by 600 PNG stays large. Seed 1 makes the picture the same on every run.
        val bm = Bitmap.createBitmap(IntArray(2400 * 600) { random.nextInt() or Color.BLACK }, 2400, 600, Bitmap.Config.ARGB_8888)
        val big = File(ctx.filesDir, "big.png").apply { outputStream().use { bm.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val message = recognise(9, big.path).text(R.id.tv_photo_result_message)
        assertTrue(message, message.contains("车辆宽度：1200cm")) // halved by the compression
    }

    @Test fun carResultWithColourAndSizeButNoCarShowsThem() {
        // typeResult 4 is given an empty list plus only a colour and a location. The test expects
        // the first RecognitionLocation value, 600, to be shown as the width.
        val intent = Intent(ctx, LightPhotoResultActivity::class.java).putExtra("typeResult", 4)
            .putExtra("carResult", CarIdentyResponse(emptyList(), "红色", RecognitionLocation(600, 400)))
        val r = Robolectric.buildActivity(LightPhotoResultActivity::class.java, intent).setup().get()
        val message = r.text(R.id.tv_photo_result_message)
        assertTrue(message, message.contains("车型颜色：红色") && message.contains("车辆宽度：600cm"))
    }

    @Test fun savingAResultStoresTheDocumentAndServerDownSaysNoResult() {
        val a = preview(8, page("tower.png", "TOWER"))
        a.findViewById<View>(R.id.tv_immediate_verification).performClick()
        waitFor { shadowOf(a).peekNextStartedActivityForResult() != null }
        val started = shadowOf(a).nextStartedActivityForResult
        val r = Robolectric.buildActivity(LightPhotoResultActivity::class.java, started.intent).setup().get()
        r.findViewById<View>(R.id.tv_right).performClick()
        // tv_right on the result screen sets result code 778.
        assertEquals(778, shadowOf(r).resultCode)
        // The result is delivered to the preview by hand. Receiving 778 makes the preview finish
        // with 999 and store the document.
        shadowOf(a).receiveResult(started.intent, 778, null)
        assertEquals(999, shadowOf(a).resultCode)
        waitFor { titles() == listOf("识别1") }
        server.stop()
        val b = preview(9, page("car.png", "CAR"))
        b.findViewById<View>(R.id.tv_immediate_verification).performClick()
        // With the server down, a type 9 recognition gives a no-result toast and leaves no
        // progress dialog showing.
        waitFor { ShadowToast.getTextOfLatestToast() == "无识别结果" }
        assertTrue(b.dialogGX?.dialog?.isShowing != true)
    }
}
