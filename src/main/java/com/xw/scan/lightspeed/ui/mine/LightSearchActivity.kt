/*
 * Searches the stored document tree for a keyword and lets the user open, share, rename or delete
 * the matches. The view model's fileList LiveData delivers the top-level records, and startObserve
 * walks them up to two folder levels deep by decoding each record's fileDaoBeans JSON. Matching
 * titles are flattened into datas, while datasAll keeps the top-level list. Rename and delete find
 * a nested match in datasAll by its creatTime, edit the decoded child list, write it back into the
 * owning top-level record, and hand that record to the view model. The status LiveData then
 * triggers the refresh. initView must read the keyword before onResume runs the first query.
 */
package com.xw.scan.lightspeed.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.adapter.GSMineDocumentAdapter
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.dialog.GSCommonTipDialog
import com.xw.scan.lightspeed.dialog.GSEditContentDialog
import com.xw.scan.lightspeed.dialog.GSProgressDialog
import com.xw.scan.lightspeed.ui.base.BaseLightVMActivity
import com.xw.scan.lightspeed.ui.home.LightComplateActivity
import com.xw.scan.lightspeed.ui.lightscan.LightShareFileScan
import com.xw.scan.lightspeed.util.LightMmkvUtil
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightToastUtils
import com.xw.scan.lightspeed.vm.LightCameraViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.io.File

/**
 * Implements OnRefreshListener so the pull-to-refresh layout calls onRefresh on this activity
 * directly.
 */
class LightSearchActivity : BaseLightVMActivity<LightCameraViewModel>() ,OnRefreshListener {

    /**
     * Last search term. It is null until the intent or the search box supplies one, and
     * startObserve ignores every fileList result while it is null.
     */
    private var keyword: String? = null
    /**
     * Built lazily on first use. initView binds it to rv_document and attaches the empty view and
     * click listeners.
     */
    private val mAdapter by lazy { GSMineDocumentAdapter(this) }
    /**
     * Flattened matches shown in the list. Every click, rename and delete handler indexes it by
     * adapter position. Each result replaces it with a new list, and delete removes entries from
     * it in place.
     */
    var datas: MutableList<FileDaoBean> = mutableListOf()
    /**
     * Top-level records from the last fileList result. Nested matches (level 1 or 2) are looked up
     * here by creatTime so that their owning top-level record can be edited or identified.
     */
    var datasAll: List<FileDaoBean> = mutableListOf()
    /**
     * Runs the search against the full file tree with key, which becomes the keyword (the intent's
     * at first). A null or empty key returns without touching the list.
     */
    private fun getData(key: String? = keyword) {
            if (key.isNullOrEmpty()){
                return
            }
            // Stored before the query because the fileList observer reads keyword when the results
            // arrive, not at call time.
            keyword = key
            // Returns nothing; the results arrive asynchronously through mViewModel.fileList,
            // which startObserve handles.
            mViewModel.queryFileList()
    }

    override fun startObserve() {
            // Runs for each value fileList posts while this activity's lifecycle is active, so
            // every queryFileList call ends up here.
            mViewModel.fileList.observe(this, Observer<List<FileDaoBean>> {
                // Copied to a local so the null check smart-casts; keyword is a mutable property
                // and cannot be smart-cast itself.
                val key = keyword
                if (it != null && key != null) {
                    datasAll= it!!
                    // A fresh list on every result, so matches from an earlier search never carry
                    // over.
                    datas= mutableListOf()
                    if (it!!.size>0){
                        val gson=Gson()
                        // TypeToken keeps the generic element type, so Gson builds FileDaoBean
                        // elements instead of untyped maps.
                        val type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                        for (i in 0..it.size-1){
                            // Top level: a non-folder whose title contains key (case-sensitive) is
                            // added. Anything else has its fileDaoBeans decoded and scanned.
                            // Example with key "inv": file "invoice" is added; folder "inv notes"
                            // is not added, but its children are searched.
                            if (!it!![i].isFolder&&it!![i].title.contains(key)){
                                datas.add(it!![i])
                            }else{
                                if(!it!![i].fileDaoBeans.isNullOrEmpty()){
                                    val listPus  = gson.fromJson<MutableList<FileDaoBean>>(it!![i].fileDaoBeans,type)
                                    for (p in 0..listPus.size-1){
                                        // Second level uses the same rule: matching non-folders
                                        // are added, and anything else with child JSON is decoded
                                        // one level further.
                                        if (!listPus!![p].isFolder&&listPus!![p].title.contains(key)){
                                            datas.add(listPus!![p])
                                        }else{
                                            if(!listPus!![p].fileDaoBeans.isNullOrEmpty()){
                                                val listPus2  = gson.fromJson<MutableList<FileDaoBean>>(listPus!![p].fileDaoBeans,type)
                                                for (e in 0..listPus2.size-1){
                                                    // Third level tests only the title, with no isFolder
                                                    // check, so a matching folder here is listed too.
                                                    // Nothing deeper than this level is searched.
                                                    if (listPus2!![e].title.contains(key)){
                                                        datas.add(listPus2!![e])
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }

                        }
                    // Reached only when the result list is non-empty. For an empty result the
                    // indicator is instead stopped by onRefresh's own finishRefresh call.
                    val sryContent = findViewById<SmartRefreshLayout>(R.id.sry_content)
                    sryContent.finishRefresh()
                    }

                    // Also runs for an empty result, so the adapter falls back to the empty view
                    // set in initView.
                    mAdapter.setNewInstance(datas)
                }
            })
    }

    /**
     * Both dialogs are created once and reused, so each use re-sets their text and listener.
     */
    var editContentDialog: GSEditContentDialog? = null
    var commonTipDialog: GSCommonTipDialog? = null
    /**
     * position indexes datas. even is the event tag passed to updateFile and compared against the
     * values posted to mViewModel.status.
     */
    private fun reName(position: Int, even: String) {
        if (editContentDialog == null) {
            // The constructor title is used only on first creation. This is why setContent after
            // show loads the current item's title on later calls.
            editContentDialog = GSEditContentDialog(this , "重命名", null, datas!![position].title)
        }
        // The listener is replaced on every call, so confirming acts on the latest position and
        // tag.
        editContentDialog!!.setConfirmListen(object : GSEditContentDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                // Only for this tag is selection mode left (bars hidden, all choices cleared)
                // before the rename is saved.
                if (even.equals("renmae_search_fifle")){
                    findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                    mAdapter.updateAllItems(false)
                }

                // Stays null when no owning record is found, in which case nothing is saved and no
                // status observer is added.
                var entity:FileDaoBean?=null

                // Level 0 items are top-level records themselves, so they are edited in place and
                // saved directly.
                if (datas!![position].level==0){
                    datas!![position].title =content
                    datas!![position].updateTime =System.currentTimeMillis()
                    entity=  datas!![position]

                }else{
                    // Level 1: each top-level folder's children are decoded and compared by
                    // creatTime, which serves as the item's identity here. The renamed child is
                    // saved by re-serializing the whole list into the parent's fileDaoBeans.
                    if (datas!![position].level==1){
                        val gson= Gson()
                        val type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                        for (i in 0 ..  datasAll.size-1){
                            if (datasAll!![i].isFolder) {
                                if(!datasAll!![i].fileDaoBeans.isNullOrEmpty()){
                                    val  listPus  = gson.fromJson<MutableList<FileDaoBean>>(datasAll!![i].fileDaoBeans,type)
                                    if (listPus.size>0){
                                        for (p in  listPus.size - 1 downTo 0){
                                            if (listPus!![p]!!.creatTime ==datas!![position]!!.creatTime ){
                                                listPus!![p] .title=content
                                                listPus[p]!!.updateTime =System.currentTimeMillis()
                                                datasAll!![i].fileDaoBeans=gson.toJson(listPus)
                                                entity= datasAll!![i]
                                                // Ends only the inner scan; the outer loop still
                                                // visits the remaining top-level records.
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }else if (datas!![position].level==2) {
                        val gson = Gson()
                        val type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                        for (i in 0..datasAll.size - 1) {
                            if (datasAll!![i].isFolder) {
                                if(!datasAll!![i].fileDaoBeans.isNullOrEmpty()){
                                    val listPus = gson.fromJson<MutableList<FileDaoBean>>(datasAll!![i].fileDaoBeans, type)

                                    if (listPus.size > 0) {
                                        for (p in  0..listPus.size - 1) {
                                            if (listPus!![p].isFolder) {
                                                if(!listPus!![p].fileDaoBeans.isNullOrEmpty()){
                                                    val listPus2 = gson.fromJson<MutableList<FileDaoBean>>(listPus!![p].fileDaoBeans, type)
                                                    for (e in listPus2.size - 1 downTo 0) {
                                                        if (listPus2!![e]!!.creatTime== datas!![position]!!.creatTime) {
                                                            listPus2!![e].title =content
                                                            listPus2!![e].updateTime =System.currentTimeMillis()
                                                            // The child folder's JSON is rewritten before the
                                                            // parent list is serialized; in the other order the
                                                            // top-level record would carry the old child text.
                                                            listPus!![p].fileDaoBeans=(gson.toJson(listPus2))
                                                            datasAll!![i].fileDaoBeans=(gson.toJson(listPus))
                                                            entity=  datasAll!![i]
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }

                // For nested items the record saved is the top-level owner whose JSON was
                // rewritten, not the matched item itself.
                entity?.let {
                    mViewModel.updateFile(it,even)
                    // A new status observer is attached on each confirm. When the rename tag is
                    // posted, it sets the refresh flag, reruns the search with the current
                    // keyword, and redraws the row.
                    mViewModel.status.observe(this@LightSearchActivity, Observer {
                        // 处理状态消息
                        if (it != null) {
                            if ( it == "renmae_search_fifle"||it == "renmae_search_fifle") {
                                LightMmkvUtil.set("isrefresh", true)
                                getData()
                                mAdapter.notifyItemChanged(position)
                            }
                        }
                    })
                }
            }
        })
        // Shown first, then the text is reset so a reused dialog displays the current item's
        // title.
        editContentDialog!!.show()
        editContentDialog!!.setContent("重命名", null, datas!![position].title)
    }

    /**
     * Created on first use and reused. The delete status observer dismisses it.
     */
    var GXProgressDialog: GSProgressDialog? = null
    fun showProgressDialog() {
        if (GXProgressDialog == null) {
            GXProgressDialog = GSProgressDialog(this , 1)
        }
        // Shown through the fragment manager, which implies it is a dialog fragment.
        GXProgressDialog!!.showDialog(supportFragmentManager)

    }

    /**
     * Reads the keyword extra before onResume calls getData, so the first query already has a
     * term.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val intent =intent
        intent?.let {
            keyword =it.getStringExtra("keyword")
        }
        // Pre-fills the search box so the user can refine the term passed in by the intent.
        findViewById<EditText>(R.id.et_search_content).setText(keyword)
        findViewById<SmartRefreshLayout>(R.id.sry_content).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.sry_content).setOnRefreshListener(this)
        // 设置状态栏高度
        LightStatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ly_search))
        // The back arrow and tv_cancle both just close the screen.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            finish()
        }

        // Leaves selection mode: both action bars are hidden and every item is unchosen.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            findViewById<LinearLayout>(R.id.ly_top_file).visibility =View.GONE
            findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =View.GONE
            mAdapter.updateAllItems(false)
        }
        // Chooses every item, then counts chosen non-folders. With more than one (for example
        // three documents gives a count of 3), rename is hidden because it handles one item at a
        // time. Bar visibility is not changed here.
        findViewById<TextView>(R.id.tv_all_selector).setOnClickListener {

            mAdapter.updateAllItems(true)
            var count = 0
            for (t in 0 ..  datas.size-1){
                if (datas!![t].isChoose&&!datas!![t].isFolder){
                    count++
                }
            }
            if (count>1){
                findViewById<TextView>(R.id.tv_rename).visibility = View.GONE
            }

        }

        // The typed query becomes the keyword, so onResume and onRefresh search with it too.
        findViewById<EditText>(R.id.et_search_content).setOnEditorActionListener(object : TextView.OnEditorActionListener {

            // Only the keyboard's search action is handled. Returning true consumes it, and other
            // actions return false so their default handling still applies.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 用户点击了搜索按钮
                    val _Content = v!!.text.toString().trim()
                    if (_Content.isNotEmpty()){
                        // Passes the trimmed text, so surrounding spaces never become part of the
                        // keyword.
                        getData(v.text.toString().trim())
                    }else{
                        LightToastUtils.showShort("搜索内容不能为空")
                    }

                    return true
                }
                return false
            }
        })
        // Collects every image path of each chosen item by decoding its images JSON array of
        // strings into File objects. Chosen items without images add nothing, and the list is
        // handed over even if it ends up empty.
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            val files: MutableList<File> = mutableListOf()
            if (datas!!.size>0){
                for (t in 0 ..datas!!.size-1){
                    if (datas!![t].isChoose){
                        if(!datas!![t].images.isNullOrEmpty()){
                            val type = object : TypeToken<List<String>>() {}.type
                            val urls = Gson().fromJson<List<String>>(datas!![t].images, type)
                            for (d in 0 ..urls.size-1){
                                files.add(File(urls.get(d)))
                            }
                        }
                    }
                }
            }
            LightShareFileScan.openFileByApp(this, files)

            // Selection mode ends right after the share request, without waiting for the share to
            // finish.
            mAdapter.updateAllItems(false)
            findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =View.GONE
            findViewById<LinearLayout>(R.id.ly_top_file).visibility =View.GONE
        }

        // The confirmation dialog is created once and reused; its listener is replaced on each
        // tap.
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (commonTipDialog == null) {
                    commonTipDialog =    GSCommonTipDialog(this@LightSearchActivity, "温馨提示", "确定删除该文件吗？", true)
                }

                commonTipDialog!!.setConfirmListen(object : GSCommonTipDialog.OnClickListen{
                    override fun onClickConfrim() {
                        //删除
                        if ( datas!!.size>0){
                            // Shown once before the loop when a chosen item has images, since
                            // only those register the status observer that dismisses it.
                            if (datas!!.any { it.isChoose && !it.images.isNullOrEmpty() }) showProgressDialog()
                            // Walks from the last index down, so removeAt never shifts an index
                            // still to be visited. Example: with items 1 and 3 of five chosen, 3
                            // is removed first and index 1 still points to the same item.
                            for ( position in  datas!!.size-1 downTo  0){
                                if (datas!![position].isChoose){
                                    // Only chosen items that have images are deleted; other chosen
                                    // items are left in place.
                                    if(!datas!![position].images.isNullOrEmpty()){
                                        if (position ==  datas!!.size-1){
                                            showProgressDialog()
                                        }

                                        // A top-level record is deleted outright through
                                        // deleteFile and dropped from datas immediately.
                                        if ( datas!![position].level==0){
                                            mViewModel.deleteFile(datas!![position],"search_deleta_fifle")
                                            datas!!.removeAt(position)
                                        }else{
                                            // Level 1: the child is removed from its parent
                                            // folder's decoded list, and the parent is saved with
                                            // updateFile. The datas entry is removed only if such
                                            // a parent was found.
                                            if (datas!![position].level==1){
                                                val gson= Gson()
                                                val type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                                                var isDate = false
                                                for (i in 0 ..  datasAll.size-1){
                                                    if (datasAll!![i].isFolder) {
                                                        if(!datasAll!![i].fileDaoBeans.isNullOrEmpty()){
                                                            val  listPus  = gson.fromJson<MutableList<FileDaoBean>>(datasAll!![i].fileDaoBeans,type)
                                                            if (listPus.size>0){
                                                                for (p in  listPus.size - 1 downTo 0){
                                                                    // Verbose trace of the child list size and loop
                                                                    // indexes during the search.
                                                                    Log.v("测试","childDatas : " + listPus.size +"  d :"+p+
                                                                            "-----datas:"+ datas.size +"  i"+position)
                                                                    if (listPus!![p]!!.creatTime ==datas!![position]!!.creatTime ){
                                                                        listPus.removeAt(p)
                                                                        datasAll!![i].fileDaoBeans=gson.toJson(listPus)
                                                                        mViewModel.updateFile(datasAll!![i],"search_udapte_fifle")
                                                                        isDate=  true
                                                                        break
                                                                    }
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                                if(isDate){
                                                    datas!!.removeAt(position)
                                                }
                                            }else if (datas!![position].level==2){
                                                val gson= Gson()
                                                val type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                                                var isDate = false
                                                for (i in 0 ..  datasAll.size-1){
                                                    if (datasAll!![i].isFolder) {
                                                        if(!datasAll!![i].fileDaoBeans.isNullOrEmpty()){
                                                            val    listPus  = gson.fromJson<MutableList<FileDaoBean>>(datasAll!![i].fileDaoBeans,type)
                                                            if (listPus.size>0){
                                                                for (p in 0..listPus.size-1){
                                                                    if (listPus!![p].isFolder) {
                                                                        if(!listPus!![p].fileDaoBeans.isNullOrEmpty()){
                                                                            val listPus2   = gson.fromJson<MutableList<FileDaoBean>>(listPus!![p].fileDaoBeans,type)
                                                                            for (e in listPus2.size - 1 downTo 0){
                                                                                if (listPus2!![e]!!.creatTime ==datas!![position]!!.creatTime ){
                                                                                    listPus2.removeAt(e)
                                                                                    listPus[p].fileDaoBeans=gson.toJson(listPus2)
                                                                                    datasAll!![i].fileDaoBeans=gson.toJson(listPus)
                                                                                    mViewModel.updateFile(datasAll!![i],"search_udapte_fifle")
                                                                                    isDate=  true
                                                                                    break
                                                                                }
                                                                            }
                                                                        }

                                                                    }
                                                                }
                                                            }

                                                        }

                                                    }
                                                }
                                                if(isDate){
                                                    datas!!.removeAt(position)
                                                }
                                            }

                                        }
                                        // One observer is attached per deleted item. On either
                                        // delete tag it sets the refresh flag and redraws the
                                        // whole list. Any non-null status hides the action bars
                                        // and closes the progress dialog.
                                        mViewModel.status.observe(this@LightSearchActivity, Observer {
                                            // 处理状态消息
                                            if (it != null) {
                                                if (it == "search_deleta_fifle"||it == "search_udapte_fifle") {
                                                    LightMmkvUtil.set("isrefresh", true)
                                                    mAdapter.notifyDataSetChanged()
                                                }
                                                findViewById<LinearLayout>(R.id.ly_top_file).visibility =View.GONE
                                                findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =View.GONE
                                                GXProgressDialog?.dismiss()
                                            }
                                        })
                                    }
                                }
                            }

                        }

                    }

                })
                // Shown first, then the prompt and title are reset on the reused dialog.
                commonTipDialog!!.show()
                commonTipDialog!!.setType("确定删除该文件吗？")
                commonTipDialog!!.setTitle("温馨提示")
            }
        })


        // Calls reName for each chosen item that has images. The checkbox and select-all handlers
        // hide this button once two or more non-folder items are chosen.
        findViewById<TextView>(R.id.tv_rename).setOnClickListener {

            if ( datas!!.size>0){
                for (t in 0..datas!!.size-1){
                    if (datas!![t].isChoose){
                        if(!datas!![t].images.isNullOrEmpty()){
                            reName(t,"renmae_search_fifle")
                        }
                    }
                }
            }
        }
        val rv_document = findViewById<RecyclerView>(R.id.rv_document)
        rv_document.adapter = mAdapter
        // Inflated without a parent and shown by the adapter whenever datas is empty.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.duod_layout_empty, null)
        mAdapter.setEmptyView(emptyView)
        // 设置item子控件的点击事件
        mAdapter.setOnItemChildClickListener (object : OnItemChildClickListener {
            // Only taps on the checkbox are handled. After the adapter updates item i, chosen
            // non-folder items are counted again. Two or more hide rename, zero hides both action
            // bars, and any other count shows them.
            override fun onItemChildClick(madapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                if (view.id == R.id.cbChecked) {
                    mAdapter.updateItems(i)
                    var count = 0
                    for (t in 0 ..  datas.size-1){
                        if (datas!![t].isChoose&&!datas!![t].isFolder){
                            count++
                        }
                    }
                    if (count>=2){
                        findViewById<TextView>(R.id.tv_rename).visibility = View.GONE
                    }else{
                        findViewById<TextView>(R.id.tv_rename).visibility = View.VISIBLE
                    }
                    if (count==0){
                        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =View.GONE
                        findViewById<LinearLayout>(R.id.ly_top_file).visibility =View.GONE
                    }else{
                        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =View.VISIBLE
                        findViewById<LinearLayout>(R.id.ly_top_file).visibility =View.VISIBLE

                    }
                }
            }
        })
        mAdapter.setOnItemClickListener(object :OnItemClickListener {
            override fun onItemClick(madapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // As on the documents tab, types 3 to 8 (the recognition results) open the photo
                // preview with level 0, and other types open the detail screen.
                if (datas!![i].type in 3..8) {
                    // Items with no images open nothing; the click still clears the selection
                    // below.
                    if(!datas!![i].images.isNullOrEmpty()){
                        val urls = mutableListOf<String>()
                        val type = object : TypeToken<List<String>>() {}.type
                        val uris = Gson().fromJson<List<String>>(datas!![i].images, type)
                        for (y in 0 ..uris.size-1){
                            urls.add(uris.get(y))
                        }
                        // The photo is always passed with level 0 on this branch, whatever the
                        // item's real level.
                        val photo = Photo(
                            urls,
                            getType(datas!![i].type),
                            datas!![i].title,
                            datas!![i].cardType,
                            0,
                            datas!![i].creatTime!!
                        )
                        startActivity(
                            Intent(this@LightSearchActivity, LightPreviewPhotoActivity::class.java)
                                .putExtra(
                                    "photos",
                                    photo
                                )
                        )
                    }
                } else {
                    if(!datas!![i].images.isNullOrEmpty()){
                        val urls = mutableListOf<String>()
                        val type = object : TypeToken<List<String>>() {}.type
                        val uris = Gson().fromJson<List<String>>(datas!![i].images, type)
                        for (y in 0 ..uris.size-1){
                            urls.add(uris.get(y))
                        }
                        // On this branch the item's real level is kept so the detail screen knows
                        // how deep it sits.
                        val photo = Photo(
                            urls,
                            getType(datas!![i].type),
                            datas!![i].title,
                            datas!![i].cardType,
                            datas!![i].level,
                            datas!![i].creatTime!!
                        )
                        // 找到该文件所在的顶层记录的id
                        var fileDaoBeanId =0
                        // The id sent to the detail screen belongs to the top-level record. A
                        // level 0 item uses its own id, and nested items use the id of the folder
                        // whose decoded children contain the same creatTime. It stays 0 if nothing
                        // matches.
                        if(datas!![i].level==0){
                            fileDaoBeanId =datas!![i].id
                        }else if(datas!![i].level==1){
                            val gson= Gson()
                            val type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                            for (e in 0 ..  datasAll.size-1){
                                if (datasAll!![e].isFolder) {
                                    if(!datasAll!![e].fileDaoBeans.isNullOrEmpty()){
                                        val   listPus  = gson.fromJson<MutableList<FileDaoBean>>(datasAll!![e].fileDaoBeans,type)
                                        if (listPus.size>0){
                                            for (p in  listPus.size - 1 downTo 0){
                                                if (listPus!![p]!!.creatTime ==datas!![i]!!.creatTime ){
                                                    fileDaoBeanId =datasAll!![e].id
                                                    break
                                                }
                                            }
                                        }

                                    }

                                }
                            }
                        } else if (datas!![i].level==2){
                            val gson= Gson()
                            val type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                            for (e in 0 ..  datasAll.size-1){
                                if (datasAll!![e].isFolder) {
                                    if(!datasAll!![e].fileDaoBeans.isNullOrEmpty()){
                                        val listPus   = gson.fromJson<MutableList<FileDaoBean>>(datasAll!![e].fileDaoBeans,type)
                                        if (listPus.size>0){
                                            for (p in 0..listPus.size-1){
                                                if (listPus!![p].isFolder) {
                                                    if(!listPus!![p].fileDaoBeans.isNullOrEmpty()){
                                                        val listPus2   = gson.fromJson<MutableList<FileDaoBean>>(listPus!![p].fileDaoBeans,type)
                                                        for (f in listPus2.size - 1 downTo 0){
                                                            if (listPus2!![f]!!.creatTime ==datas!![i]!!.creatTime ){
                                                                fileDaoBeanId =datasAll!![e].id
                                                                break
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }

                                    }

                                }
                            }
                        }
                        // Passes the top-level id as "id" and the Photo as "photos".
                        this@LightSearchActivity?.startActivity( Intent(this@LightSearchActivity ,LightComplateActivity::class.java).putExtra( "id",fileDaoBeanId)
                            .putExtra("photos",photo) )
                    }
                }
                // Every item click also leaves selection mode, whether or not a screen was opened.
                mAdapter.updateAllItems(false)
                findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =View.GONE
                findViewById<LinearLayout>(R.id.ly_top_file).visibility =View.GONE
            }
        })

    }

    /**
     * Reruns the query with the current keyword, but stops the indicator at once instead of
     * waiting for results, and leaves selection mode.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getData()
        val sryContent = findViewById<SmartRefreshLayout>(R.id.sry_content)
        sryContent.finishRefresh()
        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =View.GONE
        findViewById<LinearLayout>(R.id.ly_top_file).visibility =View.GONE
    }


    /**
     * Empty: loading is driven by onResume instead.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun initData() {

    }

    /**
     * Queries again each time the screen returns to the front, so renames or deletions made in
     * opened screens show up in the results.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }
    /**
     * Maps the numeric type to the label string passed into Photo. Values with no case, such as 0
     * or 11, fall back to the else label.
     */
    private fun getType(type: Int): String  = when (type) {
        1 -> "证件扫描"
        2 -> "文字提取"
        3 -> "红酒识别"
        4 -> "试卷分析"
        5 -> "格式转换"
        6 -> "拍照翻译"
        7 -> "车辆合格证识别"
        8 -> "地标识别"
        9 -> "车型识别"
        10 -> "印章识别"
        else -> "文档扫描"
    }

    /**
     * Resolves the view model through Koin's activity extension.
     */
    override fun initVM(): LightCameraViewModel = getViewModel<LightCameraViewModel>()

    override fun setLayoutId(): Int =R.layout.activity_search
}
