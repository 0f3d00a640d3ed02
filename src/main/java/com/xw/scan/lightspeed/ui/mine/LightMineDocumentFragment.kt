/*
 * Shows the user's saved files in a pull-to-refresh list that can be opened up to three folder
 * levels deep, sorted, searched and worked on in a multi-select mode. The view model's fileList
 * fills datas through startObserve. getDatas points oldDatas at the list for the current level,
 * and sortData and the adapter both work on that list. Most click handling is passed to listener
 * objects that get this fragment and use its internal fields. onResume and each submitted search
 * call toOne, which resets level, positions and lists and then reloads.
 */
package com.xw.scan.lightspeed.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.adapter.GSMineDocumentAdapter
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dialog.GSCommonTipDialog
import com.xw.scan.lightspeed.dialog.GSEditContentDialog
import com.xw.scan.lightspeed.dialog.GSMoreFoldDialog
import com.xw.scan.lightspeed.dialog.GSProgressDialog
import com.xw.scan.lightspeed.dialog.GSSortDialog
import com.xw.scan.lightspeed.ui.base.BaseLightVMFragment
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightToastUtils
import com.xw.scan.lightspeed.vm.LightCameraViewModel
import kotlinx.android.synthetic.main.fragment_mine_document.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LightMineDocumentFragment :
    BaseLightVMFragment<LightCameraViewModel>(), OnRefreshListener {
    /**
     * Lazy, so requireActivity is only called on first use, after the fragment is attached.
     */
    val mAdapter by lazy {
        GSMineDocumentAdapter(requireActivity())
    }

    /**
     * 排序类型
     */
    internal var sortType = 0
    /**
     * Each dialog is built on first use and then reused for later calls.
     */
    internal var editContentDialog: GSEditContentDialog? = null
    internal var commonTipDialog: GSCommonTipDialog? = null
    internal var sortDialog: GSSortDialog? = null
    internal var moreFoldDialog: GSMoreFoldDialog? = null
    internal var progressDialog: GSProgressDialog? = null

    /**
     * Set to true by toOne and onRefresh; nothing in this class sets it back to false.
     */
    internal var isRefresh = false

    //层级 0 一层 1 二层 2三层
    internal var level = 0
    /**
     * Set back to 0 by toOne, together with level and childPositon.
     */
    internal var positon = 0
    internal var childPositon = 0
    /**
     * Points at one of datas, childDatas or childTwoDatas rather than a copy, so sorting or
     * changing it changes that level's list.
     */
    internal var oldDatas = mutableListOf<FileDaoBean>()
    internal var datas = mutableListOf<FileDaoBean>()
    internal var childDatas = mutableListOf<FileDaoBean>()
    internal var childTwoDatas = mutableListOf<FileDaoBean>()
    override fun setLayoutResId(): Int {
        return R.layout.fragment_mine_document
    }

    /**
     * The result is not returned here; it arrives later through the fileList observer set up in
     * startObserve.
     */
    private fun getData() {
        try {
            mViewModel.queryFileList()
        } catch (ex: java.lang.Exception) {
        }
    }

    internal var isInvertSord = true

    /**
     * Level 1 gives childDatas, for example. A level outside 0..2 leaves oldDatas as it was and
     * returns that.
     */
    fun getDatas(): MutableList<FileDaoBean> {
        if (level == 0) {
            oldDatas = datas
        } else if (level == 1) {
            oldDatas = childDatas
        } else if (level == 2) {
            oldDatas = childTwoDatas
        }
        return oldDatas
    }

    /**
     * i indexes the current level's list; s and i go to RenameConfirmListener, which handles the
     * confirm.
     */
    fun reName(i: Int, s: String) {
        if (editContentDialog == null) {
            editContentDialog =
                GSEditContentDialog(requireActivity(), "重命名", null, getDatas()[i].title)
        }
        editContentDialog?.setConfirmListen(RenameConfirmListener(this, s, i))
        editContentDialog?.show()
        // The constructor arguments only apply when the dialog is first built, so the title is set
        // again on every call to match item i.
        editContentDialog?.setContent("重命名", null, getDatas()[i].title)
    }


    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = GSProgressDialog(requireActivity(), 1);
        }
        progressDialog?.showDialog(childFragmentManager)
    }

    override fun initData() {
        getData()
    }

    /**
     * Values 1 to 10 map to a feature label. Any other value, including 0, falls through to the
     * default label.
     */
    fun getType(type: Int): String {
        when (type) {
            1 -> return "证件扫描"
            2 -> return "文字提取"
            3 -> return "红酒识别"
            4 -> return "试卷分析"
            5 -> return "格式转换"
            6 -> return "拍照翻译"
            7 -> return "车辆合格证识别"
            8 -> return "地标识别"
            9 -> return "车型识别"
            10 -> return "印章识别"
        }
        return "文档扫描"
    }

    /**
     * Every branch sorts the same list in place, because getDatas returns the same reference on
     * each call. Types 0, 2 and 5 reverse the comparator's order, and 1, 3 and 4 keep it. Any
     * other sortType leaves the order as it is, but the adapter is still notified.
     */
    fun sortData() {
        when (sortType) {
            0 -> {
                getDatas().sortWith(SortDataCreatTimeComparator())
                getDatas().reverse()
            }

            1 -> {
                getDatas().sortWith(SortDataCreatTimeComparator())
            }

            2 -> {
                getDatas().sortWith(SortDataTitleComparator())
                getDatas().reverse()
            }

            3 -> {
                getDatas().sortWith(SortDataTitleComparator())
            }

            4 -> {
                getDatas().sortWith(SortDataSizeComparator())
            }

            5 -> {
                getDatas().sortWith(SortDataSizeComparator())
                getDatas().reverse()
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    @SuppressLint("MissingInflatedId")
    override fun initView() {
        sry_content.setEnableRefresh(true)
        // The fragment itself is the refresh listener, so a pull calls onRefresh below.
        sry_content.setOnRefreshListener(this)
        // Pads the three header bars that swap with each other by the status-bar height.
        LightStatusBarUtil.setPaddingSmart(requireActivity(), ly_top)
        LightStatusBarUtil.setPaddingSmart(requireActivity(), ly_top_file)
        LightStatusBarUtil.setPaddingSmart(requireActivity(), ly_search)

        //点击更多的取消按钮
        tv_cancel.setOnClickListener {
            ly_top.visibility = View.VISIBLE
            ly_top_file.visibility = View.GONE
            ly_buttom_action.visibility = View.GONE
            mAdapter.updateAllItems(false)
        }

        //全选
        tv_all_selector.setOnClickListener {
            // After all items are selected, the loop counts chosen items that are not folders.
            // More than one hides rename; this handler never shows it again.
            mAdapter.updateAllItems(true)
            //判断是否能重命名
            var foldNum = 0
            for (j in 0 until getDatas().size) {
                if (getDatas()[j].isChoose && !getDatas()[j].isFolder) {
                    foldNum++
                }
            }
            if (foldNum > 1) {
                tv_rename.visibility = View.GONE
            }
        }
        //返回上级目录
        tv_back_level.setOnClickListener {
            // level = 0 代表在第一层,1代表访问到了二层,2代表三层
            if (level == 2) {
                level = 1
                iv_add_fold.setVisibility(View.VISIBLE)
            } else if (level == 1) {
                level = 0
                iv_add_fold.setVisibility(View.VISIBLE)
            }

            if (level == 0) {
                tv_back_level.visibility = View.GONE
            }
            if (ly_buttom_action.getVisibility() == View.VISIBLE) {
                ly_buttom_action.visibility = View.GONE
            }
            if (ly_top_file.getVisibility() == View.VISIBLE) {
                ly_top_file.visibility = View.GONE
            }
            if (ly_search.getVisibility() == View.VISIBLE) {
                ly_search.visibility = View.GONE
            }

            if (ly_top.getVisibility() == View.GONE) {
                ly_top.visibility = View.VISIBLE
            }
            // level has already changed, so sortData and getDatas work on the parent level's list
            // before it is handed to the adapter.
            sortData()
            mAdapter.setNewInstance(getDatas())
        }

        iv_search.setOnClickListener(SearchClickListener(this))

        tv_cancle.setOnClickListener {
            ly_top.visibility = View.VISIBLE
            ly_search.visibility = View.GONE
            ly_top_file.visibility = View.GONE
            getDatas()
            mAdapter.notifyDataSetChanged()
        }
        // On the search action, a non-blank trimmed keyword opens the search screen with request
        // code 300, and the list is then reset to the top level. A blank keyword only shows a
        // toast. Other IME actions return false, so their default handling still runs.
        et_search_content.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //搜索内容为空，toast提示
                if (v!!.getText().toString().trim().isNotEmpty()) {
                    startActivityForResult(
                        Intent(
                            requireActivity(),
                            LightSearchActivity::class.java
                        ).putExtra(
                            "keyword",
                            v.getText().toString().trim()
                        ),
                        300
                    )
                    toOne()
                } else {
                    LightToastUtils.showShort("搜索内容不能为空")
                }
                return@OnEditorActionListener true
            }
            false
        })
        //确定分享
        tv_share.setOnClickListener(ShareSelectedClickListener(this))

        //底部删除
        tv_delete.setOnClickListener(DeleteClickListener(this))

        //底部重命名
        tv_rename.setOnClickListener(RenameClickListener(this))

        rv_document.adapter = mAdapter
        // Inflated without a parent; the adapter shows it whenever the list is empty.
        val emptyView = LayoutInflater.from(requireActivity())
            .inflate(R.layout.duod_layout_empty, null)
        mAdapter.setEmptyView(emptyView)

        mAdapter.setOnItemChildClickListener(DocumentItemChildClickListener(this))

        mAdapter.setOnItemClickListener(ItemClickListener(this))
        //排序
        LightRxUtils.doubleClick(iv_sort, EventClickListener(this))
        //新建文件夹
        iv_add_fold.setOnClickListener(NewFolderClickListener(this))
    }

    /**
     * New list objects are assigned instead of clearing the old ones, so lists already given to
     * the adapter are not changed before the reload replaces them.
     */
    private fun toOne() {
        isRefresh = true
        childDatas = mutableListOf()
        childTwoDatas = mutableListOf()
        level = 0
        positon = 0
        childPositon = 0
        oldDatas = mutableListOf()
        datas = mutableListOf()
        ly_top.visibility = View.VISIBLE
        ly_search.visibility = View.GONE
        ly_top_file.visibility = View.GONE
        ly_buttom_action.visibility = View.GONE
        tv_back_level.visibility = View.GONE
        iv_add_fold.setVisibility(View.VISIBLE)
        getData()
    }

    /**
     * Sorting goes back to type 0, which matches the order the observer applies. Only the top
     * level reloads; inside a folder the refresh spinner is stopped at once and the list is left
     * as it is.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        sortType = 0
        if (level == 0) {
            //刷新获取一层目录下的数据
            getData()
        } else {
            sry_content.finishRefresh()
        }
        ly_buttom_action.visibility = View.GONE
        ly_top.visibility = View.VISIBLE
        ly_top_file.visibility = View.GONE
        ly_search.visibility = View.GONE
    }


    /**
     * Each resume throws away folder navigation and selection and reloads from the top level.
     */
    override fun onResume() {
        super.onResume()
        toOne()
    }


    override fun startObserve() {
        // Null values are ignored. Each non-null list is copied into datas and put in the same
        // order as sortType 0. oldDatas is pointed at it and it goes to the adapter with all items
        // unselected, whatever the current level.
        mViewModel.fileList.observe(this) {
            it?.let {
                sry_content.finishRefresh()
                datas = it.toMutableList()
                datas.sortWith(SortDataCreatTimeComparator())
                datas.reverse()
                oldDatas = datas
                mAdapter.setNewInstance(oldDatas)
                mAdapter.updateAllItems(false)
            }
        }
    }

    /**
     * Gets the view model through Koin's fragment extension.
     */
    override fun initVM(): LightCameraViewModel = getViewModel()
}
