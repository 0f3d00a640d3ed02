/*
 * Shows captured photos in a pager and changes the toolbar to suit the recognition mode passed in
 * the intent. It hosts crop, rotate, watermark and two-sided card views by switching layout groups
 * between visible and gone. Image paths live in three Photo holders: photos, which comes from the
 * intent; copyPhotos, a duplicate made in card mode; and marketPhotos, the watermark copy. Several
 * handlers prefer marketPhotos when it is set and otherwise use photos. View-model results open a
 * result screen with request code 777, and onActivityResult then saves a FileDaoBean and finishes,
 * or just finishes.
 */
package com.xw.scan.lightspeed.ui.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.adapter.GSPhotoPreviewAdapter
import com.xw.scan.lightspeed.bean.WordsResultBean
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.dialog.GSCommonTipDialog
import com.xw.scan.lightspeed.dialog.GSEditContentDialog
import com.xw.scan.lightspeed.dialog.GSIKnowTipDialog
import com.xw.scan.lightspeed.dialog.GSIdentifyTextDialog
import com.xw.scan.lightspeed.dialog.GSProgressDialog
import com.xw.scan.lightspeed.ext.drawTextToBitmap
import com.xw.scan.lightspeed.ext.readPictureDegree
import com.xw.scan.lightspeed.ext.rotaingImageView
import com.xw.scan.lightspeed.ext.rotateBitmap
import com.xw.scan.lightspeed.ext.saveBitmap
import com.xw.scan.lightspeed.ui.base.BaseLightVMActivity
import com.xw.scan.lightspeed.ui.lightscan.LightFileUtilSup
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightToastUtils
import com.xw.scan.lightspeed.vm.LightCameraViewModel
import kotlinx.android.synthetic.main.activity_photo_preview.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.ArrayList

/**图片预览界面
 */
class LightPhotoPreviewActivity : BaseLightVMActivity<LightCameraViewModel>() {
    /**
     * Read from the "photos" extra in initView. Most methods below force-unwrap it and its paths
     * list, so they assume the extra was present.
     */
    var photos: Photo? = null

    //当前识别的模式
    var contentType = 0

    // 补充信息-证件类型
    var cardType: String? = null
    /**
     * Lazy, so the adapter is built after the activity exists. It receives either photos.paths or,
     * in card mode, copyPhotos.paths through setNewInstance.
     */
    val mAdapter by lazy { GSPhotoPreviewAdapter(this@LightPhotoPreviewActivity) }

    //单独重拍第几个
    var aginIndex = 0

    //裁剪的副本
    var copyPhotos: Photo? = null

    //水印副本
    var marketPhotos: Photo? = null

    //记录从list中点击的跳转过来
    var isEdit = false
    /**
     * Built on the first call to showBackTip and reused after that.
     */
    var commonTipDialog: GSCommonTipDialog? = null

    //加载动画加载放弃等待
    var dialogGX: GSProgressDialog? = null


    //识别文字
    var identifyText: MutableList<WordsResultBean> = mutableListOf()

    //识别文字提示
    private var GXIdentifyTextDialog: GSIdentifyTextDialog? = null

    //docunmt识别结果提示
    var DuoDIKnowTipDialogXT: GSIKnowTipDialog? = null
    var editContentDialog: GSEditContentDialog? = null


    /**
     * The extras must be read first, because the title, the button layout and the pager contents
     * all depend on contentType, cardType and photos.
     */
    override fun initView(savedInstanceState: Bundle?) {
        //处理状态栏顶上padding
        LightStatusBarUtil.setPaddingSmart(this, rl_top)

        val intent = intent

        intent?.let {
            photos = it.getParcelableExtra("photos")
            contentType = it.getIntExtra("contentType", 0)
            cardType = it.getStringExtra("cardType")
            isEdit = it.getBooleanExtra("isEdit", false)
            // Opening an existing item from a list hides the delete button, so only freshly
            // captured pages can be removed here.
            if (isEdit) {
                iv_delete.visibility = View.GONE
            }

        }

        //监听返回按钮
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showBackTip()
            }
        })
        // Modes 3, 7, 8, 9 and 10 get a retake button in the title bar. This is the same set that
        // gets the immediate-recognition layout further down.
        if(contentType == 3 ||  contentType == 7 || contentType == 8 || contentType == 9 || contentType == 10)
        {
            tv_right.text = "重拍"
            tv_right.setOnClickListener (PhotoPreviewTitleRetakeListener(this))
        }
        //设置标题
        val title: String? = when (contentType) {
            0 -> "文档扫描"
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
            else ->{null}
        }
        // A contentType outside 0 to 10 gives null, so the layout's default title text stays.
        if (title != null) {
            tv_title.text = title
        }
        //设置文件个数和页码
        imgs_viewpager.offscreenPageLimit = 1
        // If photos is null, the pager gets no adapter and the counter keeps its layout text. With
        // three paths the counter starts at "1/3".
        photos?.let {
            imgs_viewpager.adapter = mAdapter
            mAdapter.setNewInstance(it.paths)
            tv_photo_number.text = "1/" + it.paths!!.size
        }
        //根据不同类型设置不同样式
        when (contentType) {
            //证件扫描
            1 -> {

                //如果是身份证或者户口本必填
                if (cardType.orEmpty().contains("身份证") || cardType.orEmpty()
                        .contains("户口本(双拼)") || cardType.orEmpty()
                        .contains("卡证(双拼)")
                ) {
                    //初始化副本
                    val paths: MutableList<String> = ArrayList()
                    // The paths go into a new list, so that rotating a page in copyPhotos replaces
                    // entries there and leaves the list in photos untouched. Card mode is chosen
                    // by substring checks on cardType, so any card type containing one of the
                    // three names qualifies.
                    paths.addAll(photos!!.paths!!)
                    copyPhotos = Photo(paths,photos!!.type,photos!!.title,cardType?:"",0,photos!!.creatTime)
                    // Shows the first one or two pages side by side. The pager itself then shows
                    // the copy's paths.
                    showCardTwo()
                    copyPhotos?.let {
                        mAdapter.setNewInstance(it.paths)
                    }
                }
            }
            //文字提取
            2 -> {
                tv_to_left.visibility = View.VISIBLE
                tv_corp_photo.text = "裁剪图片"
                tv_agin_shoot.visibility = View.GONE
                tv_wate_matermark.visibility = View.GONE
                complte_next.visibility = View.VISIBLE
                complte_dui.visibility = View.GONE
            }
            //试卷分析
            4 -> {
                tv_to_left.visibility = View.VISIBLE
                tv_corp_photo.text = "裁剪图片"
                tv_agin_shoot.visibility = View.VISIBLE
                tv_wate_matermark.visibility = View.GONE
                complte_next.visibility = View.VISIBLE
                complte_dui.visibility = View.GONE
            }
            //红酒车辆合格证 地标识别 车型识别 印章识别
            3, 7, 8, 9, 10 -> {
                tv_corp_photo.visibility = View.GONE
                tv_agin_shoot.visibility = View.GONE
                tv_wate_matermark.visibility = View.GONE
                ly_complte.visibility = View.GONE
                tv_immediate_verification.visibility = View.VISIBLE
                tv_immediate_verification.text = "立即识别"
            }
            else -> {}
        }
        // Updates the page counter and the arrow buttons whenever the page changes. For example,
        // with 3 paths, position 0 shows "1/3" with back disabled and next enabled, and position 2
        // shows "3/3" with next disabled. The total always comes from photos, even when the
        // adapter shows copyPhotos.
        imgs_viewpager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                photos?.let {
                    val currenIndex = position + 1
                    tv_photo_number.text = "${currenIndex}/${it.paths!!.size}"
                    if(it.paths!!.size == 1 )
                    {
                        iv_next_photo.isEnabled = false
                        iv_next_photo.setImageResource(R.mipmap.ic_next_photo_grey)
                        iv_back_photo.isEnabled = false
                        iv_back_photo.setImageResource(R.mipmap.ic_back_photo_grey)
                    }else{
                        if(currenIndex == 1)
                        {
                            iv_back_photo.isEnabled = false
                            iv_back_photo.setImageResource(R.mipmap.ic_back_photo_grey)
                            iv_next_photo.isEnabled = true
                            iv_next_photo.setImageResource(R.mipmap.ic_next_photo)
                        }else if(currenIndex == it.paths!!.size)
                        {
                            iv_next_photo.isEnabled = false
                            iv_next_photo.setImageResource(R.mipmap.ic_next_photo_grey)
                            iv_back_photo.isEnabled = true
                            iv_back_photo.setImageResource(R.mipmap.ic_back_photo)
                        }else{
                            iv_next_photo.isEnabled = true
                            iv_next_photo.setImageResource(R.mipmap.ic_next_photo)
                            iv_back_photo.isEnabled = true
                            iv_back_photo.setImageResource(R.mipmap.ic_back_photo)
                        }
                    }
                }

            }
        })
        //上一页
        iv_back_photo.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Moves one page back or forward. The arrows are disabled at either end by the
                // page callback above.
                imgs_viewpager.currentItem = imgs_viewpager.currentItem -1
            }
        })
        //下一页
        iv_next_photo.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                imgs_viewpager.currentItem = imgs_viewpager.currentItem +1
            }
        })

        //这是删除按钮
        iv_delete.setOnClickListener(PhotoPreviewDeleteListener(this))
        //单独重拍
        LightRxUtils.doubleClick(tv_agin_shoot, PhotoPreviewRetakeListener(this))
        //水印按钮
        LightRxUtils.doubleClick(tv_wate_matermark, WatermarkEventListener(this))
        //拷贝按钮
        LightRxUtils.doubleClick(tv_copy, PhotoPreviewCopyListener(this))
        //导出按钮
        LightRxUtils.doubleClick(tv_export, PhotoPreviewExportListener(this))

        //裁剪图片
        LightRxUtils.doubleClick(tv_corp_photo, PhotoPreviewOpenCropListener(this))

        //裁剪页面点击关闭
        LightRxUtils.doubleClick(iv_corp_colse, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                showCorp(false)
            }
        })
        //裁剪页面点击完成
        LightRxUtils.doubleClick(iv_corp_complate, PhotoPreviewCropDoneListener(this))
        //左旋转
        LightRxUtils.doubleClick(tv_to_left, PhotoPreviewRotateLeftListener(this))
        LightRxUtils.doubleClick(tv_to_left_one, PhotoPreviewOpenRotateListener(this))
        //左旋转一次页面关闭
        LightRxUtils.doubleClick(iv_left_colse, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                closeLeftTwo()
            }
        })
        //左旋转一次页面保存
        LightRxUtils.doubleClick(iv_left_complate, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // Commits the rotation by copying copyPhotos' current paths into a fresh list. The
                // list goes to marketPhotos when a watermark copy exists, otherwise to photos. The
                // two card previews are then reloaded, and the second one is hidden when there is
                // fewer than two pages. This step needs copyPhotos, which is set only in card
                // mode.
                if (marketPhotos != null) {
                    val paths: MutableList<String> = ArrayList()
                    paths.addAll(copyPhotos!!.paths!!)
                    marketPhotos!!.paths = paths

                    Glide.with(this@LightPhotoPreviewActivity).load(marketPhotos!!.paths!![0]).into(iv_one)
                    if (marketPhotos!!.paths!!.size >= 2) {
                        Glide.with(this@LightPhotoPreviewActivity).load(marketPhotos!!.paths!![1]).into(iv_two)
                    } else {
                        iv_two.visibility = View.GONE
                    }

                } else {
                    val paths: MutableList<String> = ArrayList()
                    paths.addAll(copyPhotos!!.paths!!)
                    photos!!.paths = paths
                    Glide.with(this@LightPhotoPreviewActivity).load(photos!!.paths!![0]).into(iv_one)
                    if (photos!!.paths!!.size >= 2) {
                        Glide.with(this@LightPhotoPreviewActivity).load(photos!!.paths!![1]).into(iv_two)
                    } else {
                        iv_two.visibility = View.GONE
                    }
                }
                closeLeftTwo()
            }
        })
        //当前图片左旋转并保存
        LightRxUtils.doubleClick(tv_to_left_one_action, object : LightRxUtils.OnEvent {
            override fun onEventClick() {
                // Rotates the current page of copyPhotos by -90 degrees. It first applies the
                // orientation that readPictureDegree reports for the file, then writes a new
                // timestamped PNG. On success the path at the pager's current index is replaced
                // and the adapter redraws. If decoding, rotating or saving fails, the path stays
                // as it was.
                if (copyPhotos != null && copyPhotos!!.paths!!.size > 0) {
                    var rotateBitmap: Bitmap? = null
                    val options: BitmapFactory.Options = BitmapFactory.Options()
                    rotateBitmap = BitmapFactory.decodeFile(copyPhotos?.paths!![imgs_viewpager.currentItem], options)
                    var degree:Int = readPictureDegree(copyPhotos?.paths!![imgs_viewpager.currentItem])
                    if (degree != 0) {
                        // 旋转照片角度
                        rotateBitmap = rotateBitmap(rotateBitmap, degree)
                    }
                    if (rotateBitmap != null) {
                        val rotateBitmap = rotaingImageView(-90, rotateBitmap)
                        if(rotateBitmap != null)
                        {
                            val saveFile =
                                LightFileUtilSup.getSaveFile(this@LightPhotoPreviewActivity, "${System.currentTimeMillis()}.png")
                            if (rotateBitmap.saveBitmap(saveFile)) {
                                // The rotated bitmap is recycled only after it has been written to
                                // disk.
                                rotateBitmap.recycle()
                                copyPhotos!!.paths!![imgs_viewpager.currentItem] = saveFile.absolutePath
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        })
        //立即识别按钮
        LightRxUtils.doubleClick(tv_immediate_verification,PhotoPreviewRecognizeListener(this))
        //完成
        LightRxUtils.doubleClick(ly_complte, PhotoPreviewCompleteListener(this))

    }
    /**
     * Draws content onto bitmap with drawTextToBitmap and saves the result as a new timestamped
     * PNG. On success it replaces marketPhotos.paths[position] and returns true. It returns false
     * if drawing gives null, in which case the input is not recycled, or if saving fails, in which
     * case the drawn bitmap is recycled. Both marketPhotos and photos must be non-null, because
     * the log lines unwrap them.
     */
    fun  addMarket(bitmap:Bitmap,content:String,position:Int):Boolean{
        val bitmapResult = drawTextToBitmap(this,bitmap,content)
        bitmapResult?.let {
            bitmap.recycle()
            val saveFile =
                LightFileUtilSup.getSaveFile(this, "${System.currentTimeMillis()}.png")
            Log.v("fiflepath",photos!!.paths!![0])
            Log.v("fiflepathMarket",marketPhotos!!.paths!![0])
            if (it.saveBitmap(saveFile)) {
                marketPhotos!!.paths!![position] = saveFile.absolutePath
                Log.v("fiflepath",photos!!.paths!![0])
                Log.v("fiflepathMarket",marketPhotos!!.paths!![0])
                return true
            }
            it.recycle()
        }
        return false

    }
    /**
     * The dialog is created once with the identifyText list. The selection listener is set again
     * on each call, so the most recent type argument is the one handled.
     */
    fun showIdentifyTextDialog(type: Int) {
        if (GXIdentifyTextDialog == null) {
            GXIdentifyTextDialog =
                GSIdentifyTextDialog(this,identifyText )

        }
        GXIdentifyTextDialog!!.showDialog(supportFragmentManager)
        GXIdentifyTextDialog!!.setOnSelectButtonListener(IdentifyTextDialogListener(this,type))
    }

    /**
     * Leaves the rotate panel and returns to the two-image card preview with the bottom bar
     * showing.
     */
    private fun closeLeftTwo() {
        fy_imags.visibility = View.GONE
        nv_img_two.visibility = View.VISIBLE
        ry_to_left.visibility = View.GONE
        ly_buttom.visibility = View.VISIBLE
        ly_selector_index.visibility = View.GONE
    }

    /**
     * Shows the pager, the rotate bar and the page selector, and hides the card preview and the
     * bottom bar.
     */
    fun showLeftTwo() {
        fy_imags.visibility = View.VISIBLE
        nv_img_two.visibility = View.GONE
        ry_to_left.visibility = View.VISIBLE
        ly_buttom.visibility = View.GONE
        ly_selector_index.visibility = View.VISIBLE
    }

     /**
      * When opened, loads the current page into crop_view, taking the watermark copy when it
      * exists and photos otherwise. The size check skips loading when the pager index is past the
      * end of the list. Closing restores the pager views and clears the crop view's file.
      */
     fun showCorp(isShow: Boolean) {
        if (isShow) {
            fy_imags.visibility = View.GONE
            ly_selector_index.visibility = View.GONE
            ly_buttom.visibility = View.GONE
            fl_crop.visibility = View.VISIBLE
            ry_corp.visibility = View.VISIBLE
            if (marketPhotos != null) {
                if (marketPhotos!!.paths!!.size > imgs_viewpager.currentItem) {
                    crop_view.setFilePath(marketPhotos!!.paths!![imgs_viewpager.currentItem]);
                }
            }else{
                if (photos!!.paths!!.size > imgs_viewpager.currentItem) {
                    crop_view.setFilePath(photos!!.paths!![imgs_viewpager.currentItem]);
                }
            }


        } else {
            fy_imags.visibility = View.VISIBLE
            ly_selector_index.visibility = View.VISIBLE
            ly_buttom.visibility = View.VISIBLE
            fl_crop.visibility = View.GONE
            ry_corp.visibility = View.GONE
            crop_view.setFilePath(null)
        }
    }

    /**
     * Used only in card mode. It loads page one, and page two when present, from photos into the
     * side-by-side images. It also swaps crop and retake for the single-page rotate entry.
     */
    private fun showCardTwo() {
        nv_img_two.visibility = View.VISIBLE
        fy_imags.visibility = View.GONE
        Glide.with(this).load(photos!!.paths!![0]).into(iv_one)
        if (photos!!.paths!!.size >= 2) {
            Glide.with(this).load(photos!!.paths!![1]).into(iv_two)
        }
        tv_corp_photo.visibility = View.GONE
        tv_agin_shoot.visibility = View.GONE
        tv_to_left_one.visibility = View.VISIBLE
        ly_selector_index.visibility = View.GONE


    }
    //刷新进度
    fun updateProgress(position: Int){
        // Only acts while the progress dialog is showing. The total is always the number of paths
        // in photos.
        if(dialogGX != null && dialogGX!!.dialog != null && dialogGX!!.dialog!!.isShowing)
        {
            dialogGX!!.updateProgress(position,photos!!.paths!!.size)
        }
    }
    //插入数据库
    private fun insertFile(){
        // Nothing is saved when photos is null. The record always takes the paths of photos, not
        // of the crop or watermark copies, and stores them as a Gson JSON array. Progress is
        // reported as 0 and then as index+1 for each path, so two paths report 0, 1 and 2 out of
        // 2.
        if(photos != null)
        {

            updateProgress(0)
            val fileBean = FileDaoBean()
            val currentTime = System.currentTimeMillis()
            fileBean.folder = false
            fileBean.title = photos!!.title
            fileBean.creatTime = currentTime
            fileBean.level = 0
            fileBean.type = contentType
            fileBean.cardType = cardType?:""
            val listNew = mutableListOf<String>()
            photos!!.paths!!.forEachIndexed{ postition, it ->
                listNew.add(it)
                updateProgress(postition+1)
            }
            val json: String = Gson().toJson(listNew)
            fileBean.images = json
            // The record is handed to the view model under the tag "save_insert".
            mViewModel.insertFile(fileBean, "save_insert")

        }
    }
    //返回提示
    fun showBackTip()
    {
        // The dialog is reused, but the confirm listener and both texts are set again on every
        // call. Confirming finishes the activity without saving anything.
        if(commonTipDialog == null){
            commonTipDialog =
                GSCommonTipDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }

        commonTipDialog!!.setConfirmListen(object : GSCommonTipDialog.OnClickListen{
            override fun onClickConfrim() {
                finish()
            }

        })
        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")

    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any exception raised while handling a result is caught and ignored, so a bad extra does
        // not close the screen.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // A retake result (600/601) puts the first returned path at aginIndex in photos, and
            // also in marketPhotos when that copy exists. Only that adapter item is then
            // refreshed, so aginIndex must already hold the page being replaced.
            if (requestCode == 600 && resultCode == 601) {
                data?.let {
                    val photo = data.getParcelableExtra<Parcelable>("photos") as Photo
                    if (photo.paths != null && photo.paths!!.size > 0) {
                        photos?.let {
                            it.paths!![aginIndex] = photo.paths!![0]
                            if(marketPhotos != null){
                                marketPhotos!!.paths!![aginIndex] = photo.paths!![0]
                            }
                            mAdapter.notifyItemChanged(aginIndex)
                        }

                    }
                }
            }

            // Result code 778 from the result screen saves the record before returning 999 to the
            // caller. Code 779 returns 999 without saving.
            if (requestCode == 777 && resultCode == 778) {
                insertFile()
                setResult(999)
                finish()
            }

            if (requestCode == 777 && resultCode == 779) {
                setResult(999)
                finish()
            }
        }catch (e:Exception)
        {}
    }

    /**
     * The back key goes through the same confirmation dialog as the back icon, so leaving always
     * asks first.
     */
    override fun onBackPressed() {
        showBackTip()
    }
    override fun initData() {

    }

    /**
     * Each recognition LiveData follows the same pattern. A non-null result opens
     * LightPhotoResultActivity with a distinct typeResult (0, 2, 3, 4 or 5) under request code
     * 777. A null result shows a "no result" toast. The progress dialog is dismissed in both
     * cases. Every screen except the wine one also passes the first path in photos as the image.
     */
    override fun startObserve() {
        mViewModel.redWineData?.observe(this, Observer {
            if(it?.result != null)
            {
                val intent = Intent(this, LightPhotoResultActivity::class.java)
                    .putExtra("typeResult", 0)
                    .putExtra("redWineResult", it?.result)
                startActivityForResult(intent,777)
            }else{
                LightToastUtils.showShort("无识别结果")
            }
            dialogGX?.dismiss()
        })
        // The business-licence result is handled by a separate observer class that receives this
        // activity.
        mViewModel.businessLicenseData?.observe(this,BusinessLicenseObserver(this))
        mViewModel.carQualityData?.observe(this, Observer {
            if(it?.words_result != null)
            {
                val intent = Intent(this, LightPhotoResultActivity::class.java)
                    .putExtra("typeResult", 2)
                    .putExtra("image",photos?.paths!![0])
                    .putExtra("carQualityResult", it?.words_result)
                startActivityForResult(intent,777)
            }else{
                LightToastUtils.showShort("无识别结果")
            }
            dialogGX?.dismiss()
        })
        mViewModel.locationIdentyData?.observe(this, Observer {
            if(it?.result != null)
            {
                val intent = Intent(this, LightPhotoResultActivity::class.java)
                    .putExtra("typeResult", 3)
                    .putExtra("image",photos?.paths!![0])
                    .putExtra("locationResult", it)
                startActivityForResult(intent,777)
            }else{
                LightToastUtils.showShort("无识别结果")
            }
            dialogGX?.dismiss()
        })
        mViewModel.carIdentyData?.observe(this, Observer {
            if(it?.result != null)
            {
                val intent = Intent(this, LightPhotoResultActivity::class.java)
                    .putExtra("typeResult", 4)
                    .putExtra("image",photos?.paths!![0])
                    .putExtra("carResult", it)
                startActivityForResult(intent,777)
            }else{
                LightToastUtils.showShort("无识别结果")
            }
            dialogGX?.dismiss()
        })
        mViewModel.sealIdentyData?.observe(this, Observer {
            if(it?.result != null)
            {
                val intent = Intent(this, LightPhotoResultActivity::class.java)
                    .putExtra("typeResult", 5)
                    .putExtra("image",photos?.paths!![0])
                    .putExtra("sealResult", it)
                startActivityForResult(intent,777)
            }else{
                LightToastUtils.showShort("无识别结果")
            }
            dialogGX?.dismiss()
        })
    }
    /**
     * Resolves the view model through Koin's getViewModel for this activity.
     */
    override fun initVM(): LightCameraViewModel {
        return getViewModel<LightCameraViewModel>()
    }
    override fun setLayoutId(): Int {
        return R.layout.activity_photo_preview
    }

}
