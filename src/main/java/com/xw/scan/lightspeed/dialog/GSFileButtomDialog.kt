/*
 * Lets the user pick a destination folder, up to two levels deep, for saving or moving a document,
 * and can create folders along the way. Top-level folders come from the view model's file list,
 * while a folder's children are not separate rows but a JSON array in its fileDaoBeans, decoded
 * with Gson when the folder is opened. The level, positon and childPositon fields record where the
 * user is. The item click, back and create handlers all branch on level and must keep these fields
 * and the shown list in step. Creating a folder goes through the view model and waits on its
 * status LiveData for a matching tag before refreshing, and save hands the current position and
 * decoded lists to OnSelectSaveListener before closing.
 */
package com.xw.scan.lightspeed.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.adapter.GSFolderAdapter
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.ui.home.LightScanSaveActivity
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightToastUtils
import com.xw.scan.lightspeed.vm.LightCameraViewModel

/**
 * type 2 retitles the dialog for moving, and type 1 closes on save without calling the listener;
 * other values behave as saving. Navigation works as a small state machine: level 0 shows top
 * folders, level 1 shows the folders inside datas[positon], and level 2 marks
 * childDatas[childPositon] as chosen and shows no list.
 */
class GSFileButtomDialog(
    val mContext: Context, var mViewModelGX: LightCameraViewModel,
    var type: Int = 0,// 2 移动到文件夹
) :
    FSCommonDialog() {
    /**
     * Receives the chosen destination; it may stay null, in which case save only dismisses.
     */
    var listener: OnSelectSaveListener? = null
    /**
     * Index into datas of the last opened top-level folder; it starts at 0 and is not reset when
     * going back, so it keeps the previous choice.
     */
    private var positon = 0
    /**
     * Navigation depth of 0, 1 or 2. Item clicks raise it and only the back button lowers it, one
     * step per press.
     */
    private var level = 0
    /**
     * Index into childDatas of the opened child folder, set when moving from level 1 to level 2.
     */
    private var childPositon = 0
    /**
     * Top-level folders only, filtered from the query result; getTaksList appends to it, so
     * callers replace it with a fresh list first.
     */
    private var datas: MutableList<FileDaoBean> = ArrayList()
    /**
     * Folder entries of the opened parent, shown at level 1.
     */
    private var childDatas: MutableList<FileDaoBean> = ArrayList()
    /**
     * The unfiltered query result, documents included.
     */
    private var datasAll: List<FileDaoBean> = ArrayList()
    /**
     * Every entry decoded from the opened parent's JSON, documents as well as folders, and what
     * gets written back when a child folder is created. For example, parent JSON holding folder x
     * and document y gives childDatasAll [x, y] and childDatas [x].
     */
    private var childDatasAll: MutableList<FileDaoBean> = ArrayList()
    /**
     * Every entry decoded from the chosen child folder, filled on entering level 2.
     */
    private var childTwoDatasAll: MutableList<FileDaoBean> = ArrayList()
    /**
     * Created once by showProgressDialog and reused; the status observers dismiss it.
     */
    private var GXProgressDialog: GSProgressDialog? = null


    /**
     * Every lookup goes through requireView, so this needs the inflated view and runs from
     * viewCreated.
     */
    private fun initView() {
        datas = ArrayList()
        childDatas = ArrayList()
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {

            dismiss()
        }

        // The adapter must exist before getTaksList, whose observer dereferences it with !!.
        adapter = GSFolderAdapter(mContext)

        getTaksList()


        if (type == 2) {
            requireView().findViewById<TextView>(R.id.tv_title).text = "移动至所有文档"
        }
        LightRxUtils.doubleClick( requireView().findViewById<TextView>(R.id.tv_new_create), object :
            LightRxUtils.OnEvent {
            override fun onEventClick() {
                GSEditContentDialog(mContext, "新建文件夹", "新建文件夹").apply {
                    setConfirmListen(object : GSEditContentDialog.OnClickListen {
                        @SuppressLint("SuspiciousIndentation")
                        override fun onClickConfrim(content: String) {

                            // An empty name only shows a toast and nothing is created.
                            if (content.isEmpty()) {
                                LightToastUtils.showShort("文件夹名称不能为空")
                            } else {

                                // Folder creation only runs inside LightScanSaveActivity, the same
                                // condition getTaksList uses for loading.
                                if (mContext is LightScanSaveActivity) {

                                    // Only levels 0 and 1 create anything; at level 2 the click
                                    // handler has disabled the create button.
                                    if (level == 0) {
                                        // A top-level folder is its own row with an empty child
                                        // string, which the click handler reads as having no
                                        // children.
                                        var mDao = FileDaoBean()
                                        mDao.isFolder = true
                                        mDao.title = content
                                        mDao.creatTime = System.currentTimeMillis()
                                        mDao.level = 0
                                        mDao.fileDaoBeans = ""

                                        showProgressDialog()


                                        mViewModelGX.insertFile(mDao, "dialog_insert")
                                        // The status value is shared, so the observer acts only on
                                        // its own tag and ignores other values.
                                        mViewModelGX.status.observe(this@GSFileButtomDialog,
                                            Observer { str ->

                                                if (str == "dialog_insert") {
                                                    // Cleared first because getTaksList appends to
                                                    // datas; reloading into the old list would show
                                                    // every folder twice.
                                                    datas = ArrayList()
                                                    getTaksList()
                                                    // At least one folder now exists, so the list
                                                    // replaces the empty placeholder.
                                                    requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                                                        View.VISIBLE
                                                    requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                                        View.GONE
                                                    if (GXProgressDialog != null) {
                                                        GXProgressDialog!!.dismiss()
                                                    }

                                                }
                                            })




                                    } else if (level == 1) {

                                        // Added to both lists: childDatas drives what is shown,
                                        // and childDatasAll is what is serialized below.
                                        var mChildDao = FileDaoBean()
                                        mChildDao.isFolder = true
                                        mChildDao.title = content
                                        mChildDao.creatTime = System.currentTimeMillis()
                                        mChildDao.level = 1
                                        childDatas.add(mChildDao)

                                        childDatasAll.add(mChildDao)

                                        var gson = Gson()

                                        // Child folders have no rows of their own. They live as a
                                        // JSON array in the parent's fileDaoBeans, so adding one
                                        // means rewriting and updating the parent row, with its
                                        // documents as well as its folders.
                                        datas.get(positon).fileDaoBeans = gson.toJson(childDatasAll)

                                        // The parent row is updated with the tag dialog_update,
                                        // which the observer below waits for.
                                        showProgressDialog()

                                        mViewModelGX.updateFile(datas.get(positon), "dialog_update")

                                        mViewModelGX.status.observe(this@GSFileButtomDialog,
                                            Observer { str ->

                                                if (str == "dialog_update") {

                                                    requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                                                        View.VISIBLE
                                                    requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                                        View.GONE

                                                    // childDatas was handed to the adapter when the
                                                    // parent was opened and was appended to above, so a
                                                    // redraw shows the new folder.
                                                    adapter!!.notifyDataSetChanged()

                                                    if (GXProgressDialog != null) {
                                                        GXProgressDialog!!.dismiss()
                                                    }
                                                }
                                            })


                                    }

                                }
                            }
                        }
                    })

                }.show()


            }
        })


        // Save calls the listener only when type is not 1 and at least one top-level folder
        // exists, then dismisses in every case.
        LightRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_save), object :
            LightRxUtils.OnEvent {
            override fun onEventClick() {

                if (type != 1 && datas != null && datas.size >= 1) {
                    // At level 0 this still passes datas[positon].id, with positon 0 unless a
                    // folder was opened earlier; level and both indices are passed as they stand,
                    // so the receiver sees how deep the user went.
                    listener?.save(
                        datas[positon].id, datas, level, positon, childPositon
                        , childDatasAll, childTwoDatasAll
                    )
                }


                dismiss()
            }
        })

        // Back goes up exactly one level per press.
        LightRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_back_level),
            object : LightRxUtils.OnEvent {
                override fun onEventClick() {


                    // The level 1 check must come before the level 2 check: the level 2 block ends
                    // with level = 1, so if it ran first this block would also run and jump
                    // straight from 2 to 0.
                    if (level == 1) {
                        requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = true
                        requireView().findViewById<TextView>(R.id.tv_new_create)
                            .setBackgroundResource(R.drawable.shape_coloraccent_20)
                        requireView().findViewById<TextView>(R.id.tv_title).text = "文档保存至'所有文档'"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text = ""
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.GONE
                        if (datas.isNullOrEmpty()) {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.VISIBLE
                        } else {

                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.GONE
                            // Re-shows the top folders kept in datas without a new query.
                            adapter!!.setNewInstance(datas)
                        }
                        level = 0
                    }
                    if (level == 2) {
                        requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = true
                        requireView().findViewById<TextView>(R.id.tv_new_create)
                            .setBackgroundResource(R.drawable.shape_coloraccent_20)
                        // Back at level 1 the title and tip again name the parent folder, and the
                        // child tip is hidden.
                        requireView().findViewById<TextView>(R.id.tv_title).text =
                            "文档保存至'" + datas.get(positon).title + "'"

                        requireView().findViewById<TextView>(R.id.tv_title_tip).text =
                            "${datas.get(positon).title}"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_child_title_tip).visibility =
                            View.GONE

                        if (childDatas.isNullOrEmpty()) {

                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.GONE
                            // childDatas still holds the folders decoded when the parent was
                            // opened, so no JSON is read again.
                            adapter!!.setNewInstance(childDatas)
                        }
                        level = 1
                    }
                }
            })



        // Opens the tapped folder one level deeper; position indexes whichever list is shown at
        // the current level.
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(madapter: BaseQuickAdapter<*, *>, view: View, position: Int) {


                // Checks datas even at level 1, so an empty top list blocks all taps.
                if (datas == null || datas.size <= 0) {
                    return
                } else {
                    if (level == 0) {
                        // Entering level 1 remembers the parent and decodes its children.
                        positon = position
                        level = 1
                        requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = true
                        requireView().findViewById<TextView>(R.id.tv_new_create)
                            .setBackgroundResource(R.drawable.shape_coloraccent_20)
                        requireView().findViewById<TextView>(R.id.tv_title).text =
                            "文档保存至'" + datas.get(position).title + "'"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text =
                            "${datas.get(position).title}"
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE
                        childDatas = ArrayList()
                        childDatasAll = ArrayList()
                        // Null or empty fileDaoBeans, as a new top folder has, means no children,
                        // and both lists stay empty.
                        if (!datas.get(position).fileDaoBeans.isNullOrEmpty()) {
                            val TempData: MutableList<FileDaoBean> = Gson().fromJson<MutableList<FileDaoBean>>(datas.get(position).fileDaoBeans,
                                object: TypeToken<List<FileDaoBean>>() {}.type
                            )

                            for (item in 0 until TempData.size) {
                                if (TempData.get(item).isFolder)
                                    childDatas.add(TempData.get(item))
                            }
                            // childDatasAll keeps the whole decoded list, while childDatas above
                            // holds only the folder entries that are shown.
                            childDatasAll = TempData
                        }

                        if (childDatas == null || childDatas.size <= 0) {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE

                        } else {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE

                        }
                        // Given even when empty, so the adapter no longer holds the top-level
                        // list.
                        adapter!!.setNewInstance(childDatas)

                    } else if (level == 1) {
                        childPositon = position
                        level = 2
                        // Nothing deeper can be created at level 2, so the create button is
                        // disabled and greyed.
                        requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = false
                        requireView().findViewById<TextView>(R.id.tv_new_create)
                            .setBackgroundResource(R.drawable.shape_66449cf5_21)
                        requireView().findViewById<TextView>(R.id.tv_title).text =
                            "文档${if(type == 2)"移动" else "保存"}至'" + datas.get(positon).title + ">" +
                                    childDatas.get(childPositon).title + "'"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text =
                            "${datas.get(positon).title}"

                        requireView().findViewById<TextView>(R.id.tv_child_title_tip).text =
                            "${childDatas.get(childPositon).title}"
                        requireView().findViewById<TextView>(R.id.tv_child_title_tip).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE
                        // Level 2 is a final choice, so both the list and the empty placeholder
                        // are hidden.
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE


                        // Reset before decoding so a previously opened child's entries are not
                        // carried over.
                        childTwoDatasAll = ArrayList()

                        if (!childDatas.get(childPositon).fileDaoBeans.isNullOrEmpty()) {
                            val TempData: MutableList<FileDaoBean> = Gson().fromJson<MutableList<FileDaoBean>>(
                                childDatas.get(childPositon).fileDaoBeans,
                                object: TypeToken<List<FileDaoBean>>() {}.type
                            )

                            for (item in 0 until TempData.size) {

                                childTwoDatasAll.add(TempData.get(item))
                            }


                        }


                    }
                    else{
                        // The list is hidden at level 2, so this branch only keeps creation
                        // disabled and shows the placeholder.
                        requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = false
                        requireView().findViewById<TextView>(R.id.tv_new_create)
                            .setBackgroundResource(R.drawable.shape_66449cf5_21)

                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE

                    }
                }
            }
        })
    }

    /**
     * Creates the progress dialog lazily and shows it in this dialog's child fragment manager.
     */
    private fun showProgressDialog() {
        if (GXProgressDialog == null) {
            GXProgressDialog = GSProgressDialog(mContext, 1)
        }
        GXProgressDialog!!.showDialog(childFragmentManager)
    }

    /**
     * Set in initView; every later use dereferences it with !!.
     */
    private var adapter: GSFolderAdapter? = null




    /**
     * Loads all files, keeps the folders in datas and shows them; does nothing outside
     * LightScanSaveActivity.
     */
    fun getTaksList() {
        if (mContext is LightScanSaveActivity) {


            // A fresh LiveData is put on the view model before querying, so this observer is
            // attached to a new object rather than one observed earlier.
            mViewModelGX.fileList = MutableLiveData()

            mViewModelGX.queryFileList()

            // LiveData delivers its latest value to a newly added observer, so a result stored
            // before this call is still received.
            mViewModelGX.fileList.observe(this@GSFileButtomDialog, Observer<List<FileDaoBean>> { list ->

                if (null != list) {
                    datasAll = list
                    for (i in 0 until list!!.size) {
                        if (list.get(i).isFolder) {
                            datas.add(list.get(i))

                        }
                    }
                    // The adapter is refreshed even when no folders were found.
                    adapter!!.setNewInstance(datas)

                    // Only a non-empty result attaches the adapter to the RecyclerView and hides
                    // the placeholder.
                    if (datas.size > 0) {
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).adapter = adapter
                    }

                }


            })
        }
    }

    /**
     * Callback for the save button, receiving the selected top folder's id together with the
     * navigation state and the decoded lists described on the fields.
     */
    interface OnSelectSaveListener {
        fun save(
            id: Int,
            datas: MutableList<FileDaoBean>,
            level: Int,
            positon: Int,
            childPositon: Int,
            childDatas: MutableList<FileDaoBean>,
            twoChildDatas: MutableList<FileDaoBean>,
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, so it is called from onCreate.
        setStyle(STYLE_NO_TITLE, R.style.popwindowDialog)
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    /**
     * Runs once the layout from getLayoutId is inflated, which initView needs.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }


    override fun getLayoutId(): Int    = R.layout.dialog_file_buttom

}
