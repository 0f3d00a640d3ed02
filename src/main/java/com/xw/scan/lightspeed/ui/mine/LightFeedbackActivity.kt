/*
 * Shows a feedback form that collects free text, a phone number and a category, checks them, and
 * hands a filled GSSupFeedbackBean to the view model's getFeedback. initView wires every listener,
 * and the radio group writes feedbackType, which the commit handler reads later when it builds the
 * bean. startObserve listens to the view model's feedback LiveData and, on any value, shows it as
 * a toast and closes the screen. A dialog built on demand by showContact offers a button that
 * copies a fixed string to the clipboard.
 */
package com.xw.scan.lightspeed.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.bean.GSSupFeedbackBean
import com.xw.scan.lightspeed.ext.isMobileNO
import com.xw.scan.lightspeed.ui.base.BaseLightVMActivity
import com.xw.scan.lightspeed.util.LightAppUtils
import com.xw.scan.lightspeed.util.LightDeviceUtils
import com.xw.scan.lightspeed.util.LightStatusBarUtil
import com.xw.scan.lightspeed.util.LightStringUtils
import com.xw.scan.lightspeed.util.LightToastUtils
import com.xw.scan.lightspeed.vm.LightFeedbackViewModelSup

import org.koin.androidx.viewmodel.ext.android.getViewModel

class LightFeedbackActivity : BaseLightVMActivity<LightFeedbackViewModelSup>(){
    /**
     * Category code sent with the feedback. It starts at 1, the same value the rb_jy branch sets,
     * and changes to 3, 2 or 99 when another button is checked.
     */
    var feedbackType = 1
    /**
     * Created on first use and kept for later calls, so repeated taps reuse one Dialog instance.
     */
    private var mDialog: Dialog? = null

    private fun showContact() {
        if(mDialog==null)
            mDialog = Dialog(this, R.style.DialogTheme2)
        // The content view is set again on every call, so the lookups and click listeners below
        // are bound to the freshly inflated views each time.
        mDialog!!.setContentView(R.layout.dialog_kf_sup)
        mDialog!!.findViewById<View>(R.id.iv_fock).setOnClickListener {
            mDialog!!.dismiss()
        }
        mDialog!!.findViewById<View>(R.id.lin_1_qq).setOnClickListener {
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Puts a fixed plain-text value on the clipboard under the label "Label", then
            // confirms with a toast on the application context.
            val mClipData = ClipData.newPlainText("Label", "123456789")
            cm.setPrimaryClip(mClipData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    override fun initView(savedInstanceState: Bundle?) {
        LightStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        LightStatusBarUtil.darkMode(this, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // The limit check uses the raw length, spaces included, and shows a toast on every
                // change while the text is at or above 200 characters.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    LightToastUtils.showShort("已达到最大输入限制")
                }
                val inputStr = findViewById<EditText>(R.id.et_idea).text.toString().trim()
                // The counter shows the trimmed length, so "  abc " displays 3/200. When the
                // trimmed text is empty the counter is not updated and keeps its last value.
                if (inputStr.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_number).text = "${findViewById<EditText>(R.id.et_idea).text.toString().trim().length}/200"
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // This watcher's callbacks are empty. The phone field is checked only when the user
        // commits.
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable) {}
        })
        // Each branch sets the category code, colours the checked button with color_383838 and
        // greys the other three with color_888888.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_383838))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                }
                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_383838))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_383838))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_383838))
                }
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // 提交反馈
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The phone check runs first, so an empty or blank phone field gets the phone-number
            // message rather than the empty-field one. The number must be exactly 11 characters
            // long and also pass isMobileNO.
            if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !isMobileNO(findViewById<EditText>(R.id.et_phone).text.toString())) {
                LightToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }
            // trim { it <= ' ' } strips spaces and control characters from both ends, so input
            // made only of whitespace counts as empty.
            if(LightStringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) || LightStringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' })){
                LightToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                LightToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            val bean = GSSupFeedbackBean()
            bean.appSource = "gssmw"
            bean.appVersion = LightAppUtils.getAppVersionName()
            bean.deviceId = LightDeviceUtils.getUniqueDeviceId()
            bean.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
            bean.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            // Reads the category last chosen in the radio group, or 1 if no button was checked.
            bean.feedbackType = feedbackType
            // No result is handled here. The outcome arrives through the feedback LiveData
            // observed in startObserve.
            mViewModel.getFeedback(bean)
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { showContact() }
    }

    override fun startObserve() {
        // Every emitted value, whatever it says, is shown as a toast and then the activity
        // finishes. Because this activity is the lifecycle owner, delivery stops once it is
        // destroyed.
        mViewModel.feedback.observe(this, Observer {
            LightToastUtils.showShort(it)
            finish()
        })
    }

    override fun initData() {
    }

    override fun initVM(): LightFeedbackViewModelSup {
        // Koin's getViewModel resolves LightFeedbackViewModelSup scoped to this activity.
        return getViewModel()
    }

    override fun setLayoutId(): Int = R.layout.activity_feedback_light

}
