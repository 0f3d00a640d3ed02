/*
 * Shows two wheel pickers for choosing a source and a target translation language, and hands the
 * chosen pair to a listener when the user confirms. The language table comes from a getter that
 * builds a new list on each access. That list is copied into separate source and target lists, and
 * the auto-detect entry is dropped from the target list only. Each wheel's selection callback
 * stores an index into fromIndex or toIndex, and the confirm button reads both to look up the
 * entries. Cancel, the down arrow and confirm all dismiss the dialog.
 */
package com.xw.scan.lightspeed.ui.translate

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.dialog.FSCommonDialog
import com.xw.scan.lightspeed.util.LightStyleUtils

class LightTranslationDialog : FSCommonDialog() {
    var listener: OnSelectContentListener? = null
    /**
     * Replaced in initView by a copy of the language table, so edits to this list never touch
     * toData.
     */
    var fromData: MutableList<LightTranslationBean> = mutableListOf()
    var toData: MutableList<LightTranslationBean> = mutableListOf()
    var fromIndex = 1//默认为自动检测
    /**
     * Indexes toData, which has no auto-detect entry, so 1 there is English rather than
     * auto-detect.
     */
    var toIndex = 1

    // The first and last empty entries pad the wheel
    private val translations: List<LightTranslationBean>
    get() {
        // Each entry pairs a Chinese display name with a short language code.
        val data: MutableList<LightTranslationBean> = mutableListOf()
        data.add(LightTranslationBean("", ""))
        data.add(LightTranslationBean("自动检测", "auto"))
        data.add(LightTranslationBean("英语", "en"))
        data.add(LightTranslationBean("中文", "zh"))
        data.add(LightTranslationBean("日语", "jp"))
        data.add(LightTranslationBean("韩语", "kor"))
        data.add(LightTranslationBean("葡萄牙语", "pt"))
        data.add(LightTranslationBean("法语", "fra"))
        data.add(LightTranslationBean("德语", "de"))
        data.add(LightTranslationBean("意大利语", "it"))
        data.add(LightTranslationBean("西班牙", "spa"))
        data.add(LightTranslationBean("俄语", "ru"))
        data.add(LightTranslationBean("荷兰语", "nl"))
        data.add(LightTranslationBean("马来语", "may"))
        data.add(LightTranslationBean("瑞典语", "swe"))
        data.add(LightTranslationBean("印尼语", "id"))
        data.add(LightTranslationBean("波兰语", "pl"))
        data.add(LightTranslationBean("罗马尼亚语", "rom"))
        data.add(LightTranslationBean("土耳其语", "tr"))
        data.add(LightTranslationBean("希腊语", "el"))
        data.add(LightTranslationBean("匈牙利语", "hu"))
        data.add(LightTranslationBean("", ""))
        return data
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_translation
    }

    override fun viewCreated(v: View, savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        // Read once here, because every access to translations builds a new list.
        val data = translations
        val fromView: LightWheelView =
            requireView().findViewById(R.id.ry_form)
        fromView.setSelectedTextColor(LightStyleUtils.getTextColor(requireActivity()))
        val fromArray: MutableList<LightTranslationBean> = mutableListOf()
        // The list is assigned before it is filled; both names refer to the same object, so the
        // fill still reaches fromData.
        fromData = fromArray
        fromArray.addAll(data)
        fromView.setItems(fromData)
        val toView: LightWheelView = requireView().findViewById(R.id.ry_to)
        toView.setSelectedTextColor(LightStyleUtils.getTextColor(requireActivity()))
        val toArray = mutableListOf<LightTranslationBean>()
        toData = toArray
        // toArray and fromArray are distinct lists, so removing from this one leaves the source
        // wheel's entries intact.
        toArray.addAll(data)
        // The target language cannot be "auto"
        toData.removeAt(1)
        // After the removal the indices shift by one: fromData[2] and toData[1] are both English.
        toView.setItems(toData)
        // The wheels open on their first entries, so the stored pair follows them.
        fromIndex = fromView.selectedIndex
        toIndex = toView.selectedIndex
        // Only the index is kept; the item text passed in is ignored, and confirm looks the entry
        // up again by index.
        val listent: LightWheelView.OnWheelViewListener =
            object : LightWheelView.OnWheelViewListener {
                override fun onSelected(index: Int, item: String) {
                    fromIndex = index
                }
            }
        fromView.setOnWheelViewListener(listent)
        val listent2: LightWheelView.OnWheelViewListener =
            object : LightWheelView.OnWheelViewListener {
                override fun onSelected(index: Int, item: String) {
                    toIndex = index
                }
            }
        toView.setOnWheelViewListener(listent2)
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        findViewById<ImageView>(R.id.iv_down).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Both name and code are read from the same entry for each side, so label and code
                // always match.
                if (listener != null && fromData.size>0&& toData.size>0) {
                    listener!!.sure(
                        fromData.get(fromIndex).lable,
                        toData.get(toIndex).lable,
                        fromData.get(fromIndex).content,
                        toData.get(toIndex).content
                    )
                }
                // Runs whether or not a listener was set, so confirming without one simply closes
                // the dialog.
                dismiss()
            }
        })
    }


    /**
     * The view type is inferred from the call site, as in findViewById<TextView>, with no explicit
     * cast.
     */
    private fun <T : View> findViewById(@IdRes id: Int): T {
        return requireView().findViewById(id)
    }

    /**
     * Equivalent to assigning the public listener property; passing null stops confirm from
     * reporting.
     */
    fun setOnSelectButtonListener(listener: OnSelectContentListener?) {
        this.listener = listener
    }

    /**
     * Receives the source and target display names first, then their codes, in that order.
     */
    interface OnSelectContentListener {
        fun sure(
            fromLable: String,
            toLable: String,
            fromContents: String,
            toContents: String
        )
    }
}
