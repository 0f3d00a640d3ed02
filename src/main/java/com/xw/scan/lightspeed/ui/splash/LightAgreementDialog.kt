/*
 * Builds and shows a non-cancelable consent dialog whose text links to the privacy policy and user
 * agreement pages through LightWebHelper. The companion's showAgreementDialog creates the dialog,
 * stores the callback and owner activity, then shows it; onCreate sets the layout, and initView
 * then binds the views. The cancel button reports onDelay and leaves the dialog open, while the
 * agree button reports onAgree and then dismisses it. The back key finishes the owner activity
 * rather than closing the dialog.
 */
package com.xw.scan.lightspeed.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.ui.web.LightWebHelper
import com.xw.scan.lightspeed.util.LightSpanUtils

class LightAgreementDialog : Dialog {

    /**
     * Must be set to a non-null value before either button is tapped, since both click handlers
     * dereference it with !!.
     */
    private var mCallBack: AgreementCallBack? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    private fun initView() {
        with(findViewById<TextView>(R.id.tv_title)){
            setText("欢迎使用${this@LightAgreementDialog.context.getString(R.string.app_name)}")
        }
        with(findViewById<TextView>(R.id.tv_agreement)) {
            // Stops the tapped link from flashing a selection highlight.
            highlightColor = Color.TRANSPARENT
            LightSpanUtils.with(this)
                .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
                .append("《隐私政策》").setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showPrivacy(this@LightAgreementDialog.context)
                    }

                    // Overrides the default link styling so both links use the same color and an
                    // underline.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                })
                .append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showAgreement(this@LightAgreementDialog.context)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                })
                .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
                .create()
        }
        // Only notifies the callback; the dialog stays open, so the callback decides what happens
        // next.
        with(findViewById<TextView>(R.id.tv_cancel)){
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mCallBack!!.onDelay()
                }
            })
        }
         with(findViewById<TextView>(R.id.tv_agree)){
             setOnClickListener(object : View.OnClickListener {
                 override fun onClick(view: View) {
                     // Notified before dismissal, so the callback runs while the dialog is still
                     // showing.
                     mCallBack!!.onAgree()
                     dismiss()
                 }
             })
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_splash_agreement)
        // Together with the back-key handling in onKeyDown, this leaves the two buttons as the
        // only way to respond.
        setCanceledOnTouchOutside(false)
        // A zero color int is fully transparent, so only the layout's own background is visible.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        // Spans the full screen width and is only as tall as its content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back closes the owning activity instead of only the dialog
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ownerActivity != null) {
                ownerActivity!!.finish()
            }
        }
        // Consuming every key means Back never falls through to the default dialog dismissal.
        return true
    }


    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

    interface AgreementCallBack {
        fun onDelay()
        fun onAgree()
    }

    /**
     * Both methods open a web page with a page key, a display title and the same flag value.
     */
    object Helper {
        fun showPrivacy(context: Context) {
            LightWebHelper.showWeb(
                context,
                "privacy_agreement",
                "隐私政策",
                1
            )
        }

        fun showAgreement(context: Context) {
            LightWebHelper.showWeb(
                context,
                "user_agreement",
                "用户协议",
                1
            )
        }
    }

    companion object {
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?) {
            // A null activity yields no dialog, and nothing is shown.
            val dialog = activity?.let { LightAgreementDialog(it) }
            if (dialog != null) {
                dialog.setCallBack(callBack)
            }
            if (dialog != null) {
                // Required for the back-key handler, which finishes this activity.
                dialog.ownerActivity = activity
            }
            if (dialog != null) {
                dialog.show()
            }
        }

    }
}
