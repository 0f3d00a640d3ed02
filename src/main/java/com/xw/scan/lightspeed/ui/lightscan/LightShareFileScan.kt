package com.xw.scan.lightspeed.ui.lightscan

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.StrictMode
import android.webkit.MimeTypeMap
import java.io.ByteArrayOutputStream
import java.io.File

/** Sends files to other apps through the system chooser, and builds PDFs from page pictures. */
object LightShareFileScan {
    /** The pages written so far into each PDF, so that every call adds one page. */
    private val pdfPages = HashMap<String, MutableList<String>>()

    fun openFileByApp(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_SEND).setType(mimeType(listOf(file)))
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        start(context, Intent.createChooser(intent, "分享"))
    }

    fun openFileByApp(context: Context, files: List<File>) {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType(mimeType(files))
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(files.map { Uri.fromFile(it) }))
        start(context, Intent.createChooser(intent, "分享"))
    }

    fun openPdfByApp(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf")
        start(context, Intent.createChooser(intent, "打开PDF"))
    }

    /**
     * Adds the picture as the next page of the PDF at pdfPath (a new PDF when no file is there).
     * The PDF is written here, one JPEG image per page at the picture's size, because
     * android.graphics.pdf.PdfDocument has no implementation off a device.
     */
    fun imageToPDF(imagePath: String, pdfPath: String) {
        // An existing PDF continues its remembered list, or a new empty one when this process has
        // none, in which case the file is rewritten with only the new page. A missing PDF always
        // starts a fresh list, replacing any remembered one.
        val pages = if (File(pdfPath).exists()) pdfPages.getOrPut(pdfPath) { ArrayList() } else ArrayList()
        pdfPages[pdfPath] = pages.apply { add(imagePath) }
        // Pictures that fail to decode are left out of the PDF but stay in the list, so later
        // calls try them again. Each bitmap is recompressed to JPEG at quality 90 and recycled
        // right after.
        val images = pages.mapNotNull { path ->
            BitmapFactory.decodeFile(path)?.let { bitmap ->
                val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                Triple(bitmap.width, bitmap.height, jpeg.toByteArray()).also { bitmap.recycle() }
            }
        }
        val out = ByteArrayOutputStream()
        val offsets = ArrayList<Int>()
        // An object's number is its place in offsets, counted from 1, and its byte offset is
        // recorded before it is written. The references below depend on objects being written in
        // exactly this order.
        fun obj(dictionary: String, stream: ByteArray? = null) {
            offsets.add(out.size())
            out.write("${offsets.size} 0 obj\n$dictionary\n".toByteArray())
            if (stream != null) out.write("stream\n".toByteArray() + stream + "\nendstream\n".toByteArray())
            out.write("endobj\n".toByteArray())
        }
        out.write("%PDF-1.4\n".toByteArray())
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        // Page objects are numbered 3, 6, 9 and so on, so two pictures give Kids [3 0 R 6 0 R]
        // with Count 2. With no decodable picture Kids is empty and Count is 0.
        obj("<< /Type /Pages /Kids [${images.indices.joinToString(" ") { "${3 + it * 3} 0 R" }}] /Count ${images.size} >>")
        for ((i, image) in images.withIndex()) {
            val (w, h, jpeg) = image
            // For picture i the page is object 3+3i, its image 4+3i and its content 5+3i. MediaBox
            // uses pixels as points, so a 1000×1500 picture gives a 1000 by 1500 page.
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im0 ${4 + i * 3} 0 R >> >> /Contents ${5 + i * 3} 0 R >>")
            // DCTDecode lets the JPEG bytes go in as they are, and Length must equal their byte
            // count.
            obj("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>", jpeg)
            // The cm matrix scales the unit-square image to w by h, so it fills the page.
            val content = "q $w 0 0 $h 0 0 cm /Im0 Do Q".toByteArray()
            obj("<< /Length ${content.size} >>", content)
        }
        // startxref below must hold this byte position of the xref keyword.
        val xref = out.size()
        // Each xref entry, this free head included, is exactly 20 bytes, as the format needs; an
        // offset of 9 is written as 0000000009.
        out.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
        offsets.forEach { out.write("%010d 00000 n \n".format(it).toByteArray()) }
        out.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        File(pdfPath).apply { parentFile?.mkdirs() }.writeBytes(out.toByteArray())
    }

    private fun mimeType(files: List<File>): String = files.map {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.extension.lowercase()) ?: "*/*"
    }.distinct().singleOrNull() ?: "*/*"

    private fun start(context: Context, chooser: Intent) {
        // file:// Uris are handed on as they are, without a FileProvider.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
