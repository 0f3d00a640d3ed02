package com.xw.scan.lightspeed.save

import android.graphics.Bitmap
import org.robolectric.RuntimeEnvironment
import com.xw.scan.lightspeed.ui.lightscan.LightShareFileScan
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PdfProbeTest {
    @Test
    fun probe() {
        val ctx = RuntimeEnvironment.getApplication()
        val pages = (0..1).map { i -> File(ctx.filesDir, "p$i.png").also { f -> f.outputStream().use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } } }
        val pdf = File(ctx.filesDir, "x/a.pdf")
        pages.forEach { LightShareFileScan.imageToPDF(it.absolutePath, pdf.absolutePath) }
        val s = String(pdf.readBytes(), Charsets.ISO_8859_1)
        pdf.copyTo(File("/tmp/save_probe.pdf"), true); println("PDFLEN=" + pdf.length() + " pages=" + Regex("/Type /Page\\b").findAll(s).count())
        println(s.take(400)); println(s.takeLast(300))
    }
}
