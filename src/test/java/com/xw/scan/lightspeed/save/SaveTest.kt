/*
 * Drives the scan save screen end to end under Robolectric. Each test opens LightScanSaveActivity
 * with a Photo of two PNG pages written to the app's files directory, taps its controls, and then
 * checks what reached the document store, the disk or the started intents. type() fills and
 * confirms whatever dialog was shown last, and pick() and dialogClick() drive the bottom folder
 * picker. Work that finishes off the main thread is awaited with until(), and stored rows are read
 * back through the Koin-provided LightCameraViewModel. complete() has to be the last step on a
 * screen, because it asserts that the screen is finishing.
 */
package com.xw.scan.lightspeed.save

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.ui.home.LightComplateActivity
import com.xw.scan.lightspeed.ui.home.LightScanSaveActivity
import com.xw.scan.lightspeed.util.LightFileUtils
import com.xw.scan.lightspeed.vm.LightCameraViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SaveTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Two page files are written: page1.png at 30×40 and page2.png at 60×40. The different widths
     * make their PNG bytes differ, so the album test can compare the written files as a set
     * without one page masking the other.
     */
    private val pages = (1..2).map { i ->
        File(app.filesDir, "page$i.png").apply {
            outputStream().use { Bitmap.createBitmap(30 * i, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /**
     * Polls up to 1500 times, idling the main looper before each check and sleeping 10 ms after a
     * miss, which gives background work roughly 15 seconds. Because the check runs after the idle,
     * a result posted to the main thread is seen on the same pass.
     */
    private fun until(done: () -> Boolean) {
        repeat(1500) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    /** The save screen as the camera opens it, with a Photo of the two pages. */
    private fun open(title: String = "文档扫描1") = Robolectric.buildActivity(LightScanSaveActivity::class.java,
        Intent(app, LightScanSaveActivity::class.java).putExtra("contentType", 0)
            .putExtra("photos", Photo(pages.map { it.path }.toMutableList(), "文档扫描", title, "", 0, 0L))).setup().get()

    /**
     * Clicks a view and then runs everything the click queued on the main looper, so any dialog or
     * label change is in place when the call returns.
     */
    private fun click(a: Activity, id: Int) { a.findViewById<TextView>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Reaches only the most recently shown dialog, so it must be called right after the tap that
     * opened one.
     */
    private fun type(text: String) = ShadowDialog.getLatestDialog().run {
        findViewById<EditText>(R.id.et_dialog_content).setText(text)
        findViewById<TextView>(R.id.tv_dialog_confirm).performClick()
    }

    /**
     * Saving finishes off the main thread, so this waits until an activity has been started. The
     * started intent must target LightComplateActivity and the save screen must be finishing. The
     * intent is returned so callers can read its id extra or launch the complete screen from it.
     */
    private fun complete(a: LightScanSaveActivity): Intent {
        click(a, R.id.tv_complate)
        var next: Intent? = null
        until { next = shadowOf(a).nextStartedActivity; next != null }
        assertEquals(LightComplateActivity::class.java.name, next!!.component!!.className)
        assertTrue(a.isFinishing)
        return next!!
    }

    /**
     * queryFileList publishes into fileList, so the value is polled until it is non-null.
     */
    private fun rows(): List<FileDaoBean> {
        val vm = GlobalContext.get().get<LightCameraViewModel>()
        vm.queryFileList()
        until { vm.fileList.value != null }
        return vm.fileList.value!!
    }

    /**
     * Gson needs the TypeToken to keep the list's element type as FileDaoBean when decoding a
     * folder's fileDaoBeans JSON.
     */
    private fun children(json: String?): List<FileDaoBean> = Gson().fromJson(json, object : TypeToken<List<FileDaoBean>>() {}.type)

    @Test
    fun renameThenCompleteSavesTheDocument() {
        val a = open()
        click(a, R.id.tv_title)
        type("合同")
        assertEquals("合同", a.findViewById<TextView>(R.id.tv_title).text.toString())
        val next = complete(a)
        // single() also proves that exactly one row was stored for the document.
        val row = rows().single()
        // The id handed to the complete screen must equal the stored row's id; the default of -1
        // makes a missing extra fail.
        assertEquals(row.id, next.getIntExtra("id", -1))
        // Title and page paths are compared as one pair; images holds a JSON array of the page
        // paths in page order.
        assertEquals("合同" to pages.map { it.path }, row.title to Gson().fromJson<List<String>>(row.images, List::class.java))
    }

    /** Picks folder [index] of the picker's list (waiting for it to load) or the subfolder under it. */
    private fun pick(a: LightScanSaveActivity, index: Int, size: Int) {
        // The picker's list lives in the bottom dialog fragment's view.
        val list = a.GXFileButtomDialog!!.requireView().findViewById<RecyclerView>(R.id.ry_save_index)
        // Waits until the adapter shows exactly size rows and the wanted row is laid out, so the
        // tap never lands on a list still showing the previous level.
        until { list.adapter?.itemCount == size && list.findViewHolderForAdapterPosition(index) != null }
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    private fun dialogClick(a: LightScanSaveActivity, id: Int) =
        a.GXFileButtomDialog!!.requireView().findViewById<TextView>(id).performClick()

    @Test
    fun savingIntoNewFolderAndSubfolderKeepsWhatTheFolderHeld() {
        val first = open("发票")
        // Opens the picker, creates folder 票据 and selects it; with no other folders, the list
        // holds just that one row.
        click(first, R.id.tv_save_index)
        dialogClick(first, R.id.tv_new_create)
        type("票据")
        pick(first, 0, 1)
        dialogClick(first, R.id.tv_save)
        // Saving in the picker writes the chosen folder's name into the screen's location label.
        assertEquals("票据", first.findViewById<TextView>(R.id.tv_save_index).text.toString())
        complete(first)

        // The second document goes into a subfolder of a newly created folder 空, so the picker's
        // top level now lists two folders.
        val second = open("收据")
        click(second, R.id.tv_save_index)
        dialogClick(second, R.id.tv_new_create)
        type("空")
        pick(second, 0, 2)
        dialogClick(second, R.id.tv_back_level)
        pick(second, 1, 2) // an empty folder after one with a document: its subfolder is all it holds
        // Sleeps just past 500 ms so the next tap on tv_new_create is let through, since buttons
        // pass one click per 500 ms.
        Thread.sleep(510)
        dialogClick(second, R.id.tv_new_create)
        type("三月")
        // A subfolder is stored inside its parent's own row as a child entry, so the parent's
        // stored JSON is polled until 三月 appears there.
        until { rows().any { it.title == "空" && !it.fileDaoBeans.isNullOrEmpty() } }
        assertEquals(listOf("三月"), children(rows().single { it.title == "空" }.fileDaoBeans).map { it.title })
        dialogClick(second, R.id.tv_back_level)
        // Back at the top level, folder 二月 is created inside the first folder and chosen as the
        // save location.
        pick(second, 0, 2)
        Thread.sleep(510)
        dialogClick(second, R.id.tv_new_create)
        type("二月")
        pick(second, 0, 1)
        dialogClick(second, R.id.tv_save)
        click(second, R.id.tv_save_index) // the same subfolder chosen again
        // Two picks walk down the tree: first the top folder out of two rows, then its only
        // subfolder.
        pick(second, 0, 2)
        pick(second, 0, 1)
        dialogClick(second, R.id.tv_save)
        // The complete screen is built from the intent that complete() returns, so that the
        // share-menu rename below acts on the saved row.
        val done = Robolectric.buildActivity(LightComplateActivity::class.java, complete(second)).setup().get()

        // The first stored row is the folder holding 发票 from the first save. Its children list 二月
        // ahead of 发票, and 二月 holds the second document, 收据.
        val inside = children(rows().first().fileDaoBeans)
        assertEquals(listOf("二月", "发票"), inside.map { it.title })
        assertEquals("收据", children(inside[0].fileDaoBeans).single().title)

        // the complete screen's share menu renames the document inside the subfolder
        until { done.mViewModel.fileBean.value != null }
        // Share is tapped only after the complete screen has loaded its row, which the preceding
        // poll waits for.
        click(done, R.id.tv_share)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_share_rename).performClick()
        type("收条")
        // The renamed title is looked up two levels down, in the first folder's first subfolder,
        // and it is polled because the update is stored off the main thread.
        until { children(children(rows().first().fileDaoBeans).first { it.isFolder }.fileDaoBeans).single().title == "收条" }
        // The complete screen's own title follows the rename.
        assertEquals("收条", done.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun saveToAlbumWritesBothPages() {
        // The album save is exercised with external storage mounted and storage permissions
        // granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val a = open()
        click(a, R.id.tv_save_album)
        // Pages are written under the Pictures directory, in a folder named after the app.
        val pictures = File(LightFileUtils.getRootPath(), Environment.DIRECTORY_PICTURES + "/" + app.getString(R.string.app_name))
        val saved = pictures.listFiles()!!
        // Compared as sets of byte lists, so file names and order don't matter; only that both
        // pages were copied byte for byte.
        assertEquals(pages.map { it.readBytes().toList() }.toSet(), saved.map { it.readBytes().toList() }.toSet())
    }

    @Test
    fun shareSendsThePagesAndSharePdfWritesOneTwoPagePdf() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val a = open()
        click(a, R.id.tv_share_photo)
        // Sharing starts a chooser, and the actual send intent is carried in its EXTRA_INTENT.
        val send = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        // The streams are file URIs of the two pages, in page order.
        assertEquals(pages.map { Uri.fromFile(it) }, send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))

        click(a, R.id.tv_share_pdf)
        val view = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text.
        val pdf = String(File(view.data!!.path!!).readBytes(), Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF"))
        // Counts page objects. The \b stops "/Type /Pages", the page tree, from matching, so a
        // two-page PDF counts exactly 2.
        assertEquals(2, Regex("/Type /Page\\b").findAll(pdf).count())
    }

    @Test
    fun backAsksThenDiscards() {
        val a = open()
        // The first back press only asks; the screen stays open until the dialog is confirmed.
        a.onBackPressed()
        assertTrue(!a.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_confirm).performClick()
        assertTrue(a.isFinishing)
        // Confirming discards the document, so nothing is stored.
        assertEquals(0, rows().size)
    }
}
