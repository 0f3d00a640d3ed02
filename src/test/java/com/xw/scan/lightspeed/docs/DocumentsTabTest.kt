/*
 * Checks the documents tab of LightMineDocumentFragment against rows stored through
 * CameraRepositor, covering listing, folder navigation, sorting, new folders, delete, rename,
 * share and search. setUp writes three documents and a folder holding two more, hosts the fragment
 * in a plain FragmentActivity and waits for the list to load. Tests act through helpers: tap finds
 * a row by its shown title, and confirm fills in and accepts the latest dialog. await polls the
 * main looper until the shown list or the stored rows match what is expected. Started activities
 * are read with nextStartedActivity, which consumes each intent once.
 */
package com.xw.scan.lightspeed.docs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.adapter.GSMineDocumentAdapter
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.repository.CameraRepositor
import com.xw.scan.lightspeed.ui.home.LightComplateActivity
import com.xw.scan.lightspeed.ui.mine.FileDaoListType
import com.xw.scan.lightspeed.ui.mine.LightMineDocumentFragment
import com.xw.scan.lightspeed.ui.mine.LightPreviewPhotoActivity
import com.xw.scan.lightspeed.ui.mine.LightSearchActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Three saved documents and a folder "Work" holding two more, on the documents tab. */
@RunWith(RobolectricTestRunner::class)
class DocumentsTabTest {
    /**
     * Taken from Koin's global context when the test instance is built.
     */
    private val repo = GlobalContext.get().get<CameraRepositor>()
    private val dir = RuntimeEnvironment.getApplication().cacheDir
    private lateinit var tab: View

    /**
     * Each page is a real file of the given byte count, so a document's size is pages × bytes;
     * Banana has 2 × 200 = 400.
     */
    private fun doc(title: String, time: Long, bytes: Int, pages: Int = 1, type: Int = 0, level: Int = 0) = FileDaoBean().apply {
        this.title = title; creatTime = time; this.type = type; this.level = level; cardType = ""
        // images holds the page paths as a JSON array, and each file is named by title and page
        // number, such as Banana1.jpg and Banana2.jpg.
        images = Gson().toJson((1..pages).map { File(dir, "$title$it.jpg").apply { writeBytes(ByteArray(bytes)) }.path })
    }

    /**
     * Reads the repository synchronously; these stored rows are what the assertions compare the UI
     * against.
     */
    private fun stored() = runBlocking { repo.queryFileList() }
    private fun storedTitles() = stored().map { it.title }.toSet()
    /**
     * Decodes the first folder's fileDaoBeans JSON; while Work is the only folder, that gives
     * Work's children.
     */
    private fun folderChildren() = Gson().fromJson<List<FileDaoBean>>(stored().first { it.isFolder }.fileDaoBeans, FileDaoListType().type).map { it.title }
    /**
     * The titles in the adapter's data, in the order the list shows them.
     */
    private fun titles(root: View = tab) = (root.findViewById<RecyclerView>(R.id.rv_document).adapter as GSMineDocumentAdapter).data.map { it.title }
    private fun started(activity: Activity = tab.context as Activity) = shadowOf(activity).nextStartedActivity

    private fun await(ok: () -> Boolean) {
        // Up to 300 rounds of 50 ms of looper time plus a 10 ms sleep; on timeout, the failure
        // message includes the shown titles.
        repeat(300) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50)); if (ok()) return; Thread.sleep(10) }
        fail("timed out; listed ${titles()}")
    }

    private fun click(id: Int, root: View = tab) = root.findViewById<View>(id).performClick()

    private fun tap(title: String, id: Int = 0, root: View = tab) {
        val rv = root.findViewById<RecyclerView>(R.id.rv_document)
        // Forcing a 1080×1920 measure and layout binds the visible rows, so their view holders
        // exist.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // An unknown title gives index −1, no holder, and a NullPointerException from !!.
        val row = rv.findViewHolderForAdapterPosition(titles(root).indexOf(title))!!.itemView
        (if (id == 0) row else row.findViewById(id)).performClick()
    }

    private fun confirm(text: String? = null) {
        val d = ShadowDialog.getLatestDialog()
        // With text, the dialog's input is filled in first; without it, the dialog is only
        // confirmed, as delete needs.
        text?.let { d.findViewById<EditText>(R.id.et_dialog_content).setText(it) }
        d.findViewById<View>(R.id.tv_dialog_confirm).performClick()
    }

    @Before
    fun setUp() {
        runBlocking {
            // Creation times set the default order: Cherry 3000, Banana 2000, Apple 1000, Work
            // 500, so newest-first lists Cherry, Banana, Apple, Work.
            listOf(doc("Apple", 1000, 300), doc("Banana", 2000, 200, pages = 2), doc("Cherry", 3000, 100, type = 3),
                FileDaoBean().apply {
                    isFolder = true; title = "Work"; creatTime = 500
                    // The children are kept inside the folder as JSON at level 1, not as rows of
                    // their own.
                    fileDaoBeans = Gson().toJson(listOf(doc("Dog", 600, 50, level = 1), doc("Egg", 700, 60, level = 1)))
                }).forEach { repo.insertFile(it) }
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LightMineDocumentFragment()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        tab = fragment.requireView()
        await { titles() == listOf("Cherry", "Banana", "Apple", "Work") }
    }

    @Test
    fun listsThenOpensFolderAndDocuments() {
        // Inside Work the children list newest first, so Egg (700) comes before Dog (600).
        tap("Work")
        await { titles() == listOf("Egg", "Dog") }
        tap("Egg")
        val complete = started()
        assertEquals(LightComplateActivity::class.java.name, complete.component!!.className)
        // The id passed is the stored id of the folder that holds Egg.
        assertEquals(stored().first { it.isFolder }.id, complete.getIntExtra("id", -1))
        // tv_back_level returns to the top level, so Cherry can be tapped.
        click(R.id.tv_back_level)
        tap("Cherry")
        val preview = Robolectric.buildActivity(LightPreviewPhotoActivity::class.java, started()).setup().get()
        assertEquals(1, preview.findViewById<RecyclerView>(R.id.rv_photos).adapter!!.itemCount)
        // Cherry has one page, so the preview gets a single path.
        assertEquals(listOf(File(dir, "Cherry1.jpg").path), preview.intent.getParcelableExtra<Photo>("photos")!!.paths)
    }

    @Test
    fun eachSortOrdersAsItsLabelSays() {
        // Page bytes are Apple 300, Banana 400 and Cherry 100, and Work's two children hold 50 +
        // 60 = 110, so by size Work falls between Apple and Cherry. By name Work sorts last from A
        // to Z, and by date it is the oldest at 500.
        mapOf(
            R.id.rb_date_old to "Work Apple Banana Cherry", R.id.rb_name_zd to "Work Cherry Banana Apple",
            R.id.rb_name_az to "Apple Banana Cherry Work", R.id.rb_size_big to "Banana Apple Work Cherry",
            R.id.rb_size_small to "Cherry Work Apple Banana", R.id.rb_date_new to "Cherry Banana Apple Work"
        ).forEach { (choice, order) ->
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Each order is picked fresh from the sort dialog, and the list is read right after
            // the click with no await.
            click(R.id.iv_sort)
            ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
            assertEquals(order, titles().joinToString(" "))
        }
    }

    @Test
    fun newFolderAppearsAndIsStored() {
        click(R.id.iv_add_fold)
        confirm("Inbox")
        // The new folder lists first, ahead of Cherry.
        await { titles().first() == "Inbox" }
        assertEquals(true, stored().single { it.title == "Inbox" }.isFolder)
    }

    @Test
    fun deletesExactlyTheChosenAtTopAndInsideAFolder() {
        tap("Apple", R.id.cbChecked)
        tap("Banana", R.id.cbChecked)
        click(R.id.tv_delete)
        confirm()
        // Waits for storage first, then checks that the shown list already matches.
        await { storedTitles() == setOf("Cherry", "Work") }
        assertEquals(listOf("Cherry", "Work"), titles())
        tap("Work")
        tap("Dog", R.id.cbChecked)
        click(R.id.tv_delete)
        confirm()
        // Inside a folder, delete rewrites the folder's JSON children rather than removing rows.
        await { folderChildren() == listOf("Egg") }
        assertEquals(listOf("Egg"), titles())
    }

    @Test
    fun renamesTheRightRowAtTopAndInsideAFolder() {
        tap("Banana", R.id.cbChecked)
        click(R.id.tv_rename)
        confirm("Bread")
        await { storedTitles() == setOf("Apple", "Bread", "Cherry", "Work") }
        // The renamed row keeps its place, because the order still follows creation time.
        assertEquals(listOf("Cherry", "Bread", "Apple", "Work"), titles())
        tap("Work")
        tap("Egg", R.id.cbChecked)
        click(R.id.tv_rename)
        confirm("Eggs")
        // Only the child's title inside Work's JSON changes; the next line checks that the
        // top-level titles stay as they were.
        await { folderChildren().toSet() == setOf("Eggs", "Dog") }
        assertEquals(setOf("Apple", "Bread", "Cherry", "Work"), storedTitles())
        assertEquals(listOf("Eggs", "Dog"), titles())
    }

    @Test
    fun inASubfolderTheMenuTickAndRenameActOnTheShownRows() {
        // Home holds Kids at level 1, which holds Toy at level 2, two folders deep.
        runBlocking { repo.insertFile(FileDaoBean().apply { isFolder = true; title = "Home"; creatTime = 400
            fileDaoBeans = Gson().toJson(listOf(FileDaoBean().apply { isFolder = true; title = "Kids"; creatTime = 450; level = 1
                fileDaoBeans = Gson().toJson(listOf(doc("Toy", 460, 10, level = 2))) })) }) }
        // autoRefresh makes the tab reload from the repository; Home, created at 400, is the
        // oldest and lists last.
        tab.findViewById<SmartRefreshLayout>(R.id.sry_content).autoRefresh()
        await { titles().last() == "Home" }
        tap("Home")
        // The more icon opens a folder menu titled with the row's own name.
        tap("Kids", R.id.iv_fold_more)
        ShadowDialog.getLatestDialog().apply {
            assertEquals("Kids", findViewById<TextView>(R.id.tv_fold_title).text.toString())
            findViewById<View>(R.id.tv_fold_cancel).performClick()
        }
        tap("Kids")
        tap("Toy", R.id.cbChecked)
        // Ticking a row two folders deep must bring up the bottom action bar.
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.ly_buttom_action).visibility)
        click(R.id.tv_rename)
        confirm("Toys")
        // Reads Home's single child, Kids, back from storage on each call.
        val kids = { Gson().fromJson<List<FileDaoBean>>(stored().first { it.title == "Home" }.fileDaoBeans, FileDaoListType().type).single() }
        await { Gson().fromJson<List<FileDaoBean>>(kids().fileDaoBeans, FileDaoListType().type).single().title == "Toys" }
        // The rename must land on Toy inside Kids, leaving both Kids and Home untouched.
        assertEquals("Kids", kids().title)
        assertEquals(setOf("Apple", "Banana", "Cherry", "Work", "Home"), storedTitles())
    }

    @Test
    fun sharesThePagesOfTheChosenDocuments() {
        tap("Apple", R.id.cbChecked)
        tap("Banana", R.id.cbChecked)
        click(R.id.tv_share)
        // The started intent is a chooser, and the send intent sits in its EXTRA_INTENT.
        val send = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Three pages from two documents, compared as sets so that order does not matter.
        assertEquals(listOf("Apple1", "Banana1", "Banana2").map { File(dir, "$it.jpg").path }.toSet(),
            send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { it.path }.toSet())
    }

    @Test
    fun searchListsTheMatchAndOpensRenamesAndDeletesIt() {
        click(R.id.iv_search)
        // Searching from the tab's box opens LightSearchActivity, and Egg is found even though it
        // lives inside Work.
        tab.findViewById<EditText>(R.id.et_search_content).apply { setText("Egg"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val screen = Robolectric.buildActivity(LightSearchActivity::class.java, started()).setup().get()
        val search = screen.window.decorView
        await { titles(search) == listOf("Egg") }
        search.findViewById<EditText>(R.id.et_search_content).apply { setText("Apple"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        await { titles(search) == listOf("Apple") }
        tap("Apple", root = search)
        // Opening a search hit passes that document's stored id.
        assertEquals(stored().single { it.title == "Apple" }.id, started(screen).getIntExtra("id", -1))
        tap("Apple", R.id.cbChecked, search)
        click(R.id.tv_rename, search)
        confirm("Apple pie")
        await { titles(search) == listOf("Apple pie") && "Apple pie" in storedTitles() }
        tap("Apple pie", R.id.cbChecked, search)
        click(R.id.tv_delete, search)
        confirm()
        // Deleting from the search screen must empty its list and leave only the other top-level
        // rows in storage.
        await { titles(search).isEmpty() && storedTitles() == setOf("Banana", "Cherry", "Work") }
    }
}
