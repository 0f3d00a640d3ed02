/*
 * Exercises LightCameraViewModel's store directly: rows are inserted, read, updated and deleted
 * through it, and each result is read from the LiveData that the call publishes to. The view model
 * comes from Koin's GlobalContext. fileBean and fileList are replaced with a fresh MutableLiveData
 * before they are queried again, so await() cannot return a value read earlier. save_id_insert
 * publishes the new row's id on id, while dialog_insert publishes only its tag on status.
 */
package com.xw.scan.lightspeed.store

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.vm.LightCameraViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LightCameraViewModelStoreTest {

    /**
     * Taken from Koin's global context.
     */
    private val vm = GlobalContext.get().get<LightCameraViewModel>()

    /** Waits for the store's IO hop, then returns the value published on the main thread. */
    private fun <T> LiveData<T>.await(): T {
        // Up to 500 passes with 10 ms sleeps, about five seconds. Idling first lets a value posted
        // to the main thread be seen on the same pass.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing published")
    }

    /** A document row as the save screens build it from a Photo. */
    private fun document(photos: Photo) = FileDaoBean().apply {
        // Mirrors a document saved from a Photo: not a folder, level 0, type 0, an empty cardType,
        // and the page paths as a JSON array.
        folder = false
        title = photos.title
        creatTime = photos.creatTime
        level = 0
        type = 0
        cardType = ""
        images = Gson().toJson(photos.paths)
    }

    @Test
    fun documentAndFolderLiveThroughTheStore() {
        val pages = mutableListOf("/sdcard/p1.png", "/sdcard/p2.png")
        val doc = document(Photo(pages, "文档扫描", "文档扫描1", "", 0, 1000L))
        // The id is converted with toInt() because queryFile takes an Int.
        vm.insertFile(doc, "save_id_insert")
        val id = vm.id.await().toInt()

        vm.queryFileList()
        assertEquals(listOf("文档扫描1"), vm.fileList.await().map { it.title })
        vm.queryFile(id)
        val read = vm.fileBean.await()
        assertEquals(pages, Gson().fromJson<List<String>>(read.images, object : TypeToken<List<String>>() {}.type))

        read.title = "合同"
        // Update and delete report by publishing their tag on status.
        vm.updateFile(read, "complate_udapte_fifle")
        assertEquals("complate_udapte_fifle", vm.status.await())
        // A fresh LiveData makes the awaited title come from the new query rather than from the
        // value read before the update.
        vm.fileBean = MutableLiveData()
        vm.queryFile(id)
        assertEquals("合同", vm.fileBean.await().title)

        vm.deleteFile(read, "complate_deleta_fifle")
        assertEquals("complate_deleta_fifle", vm.status.await())

        val folder = FileDaoBean().apply {
            isFolder = true; title = "票据"; creatTime = 2000L
            // The folder stores its children as JSON inside its own row; here that is one document
            // at level 1.
            fileDaoBeans = Gson().toJson(listOf(document(Photo(pages, "文档扫描", "发票", "", 1, 3000L)).apply { level = 1 }))
        }
        vm.insertFile(folder, "complate_insert_flod")
        vm.fileBean = MutableLiveData()
        vm.queryFile(vm.id.await().toInt())
        val top = vm.fileBean.await()
        val children: List<FileDaoBean> = Gson().fromJson(top.fileDaoBeans, object : TypeToken<List<FileDaoBean>>() {}.type)
        assertTrue(top.isFolder)
        assertEquals("发票" to 1, children.single().title to children.single().level)
        // After the delete, the listing holds only the folder.
        vm.fileList = MutableLiveData()
        vm.queryFileList()
        assertEquals(listOf("票据"), vm.fileList.await().map { it.title })
    }

    @Test
    fun otherInsertEventsAnnounceOnStatusNotId() {
        vm.insertFile(document(Photo(mutableListOf("/sdcard/p1.png"), "文字提取", "文字提取1")), "dialog_insert")
        assertEquals("dialog_insert", vm.status.await())
        // id stays unset for this tag.
        assertNull(vm.id.value)
    }
}
