/*
 * Text export dialog reusing the input layout: the field starts with the time, confirm closes it
 * and runs export, which lays the text out into PDF pages, writes the file and hands its path to
 * the listener.
 */
package com.xw.scan.lightspeed.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.widget.EditText
import android.widget.TextView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.lightscan.LightFileUtilSup

/**
 * Exports recognised text: asks for a file name (the time by default), writes the text into
 * `<name>.pdf` and hands its path to the listener, or "" when writing failed.
 */
class GSTextDCDialog(context: Context, time: Long, private val text: String?) :
    Dialog(context, R.style.DialogTheme2) {
    private var listener: OnSelectButtonListener? = null

    init {
        setContentView(R.layout.dialog_edit_content)
        findViewById<TextView>(R.id.tv_dialog_title).text = "导出文字"
        val etName = findViewById<EditText>(R.id.et_dialog_content)
        etName.setText(time.toString())
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            dismiss()
            // An empty or blank name falls back to the time, so export always gets a non-empty
            // name.
            listener?.sure(export(etName.text.toString().trim().ifEmpty { time.toString() }))
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        this.listener = listener
    }

    /** One A4 page per 50 lines of at most 40 characters. */
    private fun export(name: String): String = try {
        val file = LightFileUtilSup.getSaveFile(context, "$name.pdf")
        val doc = PdfDocument()
        val paint = Paint().apply { textSize = 12f }
        // Each line is cut into pieces of at most 40 characters and an empty line stays as one
        // empty row: a 100-character line gives rows of 40, 40 and 20, and null text gives one
        // empty row.
        val lines = text.orEmpty().lines().flatMap { it.chunked(40).ifEmpty { listOf("") } }
        // 95 rows make two pages of 50 and 45 rows; page numbers start at 1.
        lines.chunked(50).forEachIndexed { i, pageLines ->
            val page = doc.startPage(PdfDocument.PageInfo.Builder(595, 842, i + 1).create())
            // Baselines start at 60 and step by 15, so the 50th row sits at 795, inside the
            // 842-point page.
            pageLines.forEachIndexed { j, line -> page.canvas.drawText(line, 40f, 60f + j * 15f, paint) }
            doc.finishPage(page)
        }
        file.outputStream().use { doc.writeTo(it) }
        doc.close()
        // Reached only when writing succeeded; any exception on the way, including from
        // getSaveFile, yields "" instead.
        file.absolutePath
    } catch (e: Exception) {
        ""
    }

    interface OnSelectButtonListener {
        fun sure(path: String)
    }
}
