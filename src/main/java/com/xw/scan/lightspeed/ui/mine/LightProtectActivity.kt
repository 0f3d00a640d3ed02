/*
 * Settings screen that binds a push toggle, an update check, agreement pages, about and feedback
 * screens, and two account-removal flows. Most rows log an analytics event through MobclickAgent
 * and then run their action inside the callback passed to loadInter. The update check sends a
 * request through GSRetrofitClient on a main-thread coroutine and parses the returned config JSON
 * with Gson. It then shows either GSNewVersionDialog or a "latest version" toast. Both removal
 * flows end by posting mGoUnlockTask on mHandler2 after 3000 ms. That task clears the stored
 * agreement, the push flag and scan history, then pops all activities through ActivityUtil.
 */
package com.xw.scan.lightspeed.ui.mine

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.apiFast.GSRetrofitClient
import com.xw.scan.lightspeed.bean.GSSupUpdateInfoBean
import com.xw.scan.lightspeed.bean.GSSupUpdateRequest
import com.xw.scan.lightspeed.config.GSAppConfig
import com.xw.scan.lightspeed.config.GSScanAC
import com.xw.scan.lightspeed.dialog.GSDeleteDialog
import com.xw.scan.lightspeed.dialog.GSDeleteUserDialog
import com.xw.scan.lightspeed.dialog.GSNewVersionDialog
import com.xw.scan.lightspeed.ext.click
import com.xw.scan.lightspeed.ext.loadInter
import com.xw.scan.lightspeed.ui.base.BaseLightActivity
import com.xw.scan.lightspeed.ui.web.LightWebHelper
import com.xw.scan.lightspeed.util.ActivityUtil
import com.xw.scan.lightspeed.util.LightAppSizeUtils
import com.xw.scan.lightspeed.util.LightAppUtils
import com.xw.scan.lightspeed.util.LightChannelUtil
import com.xw.scan.lightspeed.util.LightRxUtils
import com.xw.scan.lightspeed.util.LightScanResultUtils
import com.xw.scan.lightspeed.util.LightToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class LightProtectActivity : BaseLightActivity() {
    /**
     * A new dialog replaces this reference each time a check finds a newer version; an earlier
     * instance is not reused.
     */
    private var mVersionDialogPSGX: GSNewVersionDialog? = null
    private var updateCheckJob: Job? = null
    /**
     * Created the first time the removal row is tapped and then reused, so later taps show the
     * same instance.
     */
    private var unRegistAccountDialogGX: GSDeleteDialog? = null
    /**
     * Second confirmation step; created lazily in showUnRegistAccoutTwo and reused afterwards.
     */
    private var unRegistAccountDialogTwoGX: GSDeleteDialog? = null
    private var GXDeleteUserDialog: GSDeleteUserDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_protect_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The label is the installed version name prefixed with "V ", e.g. "V 1.2.0".
        findViewById<TextView>(R.id.tv_version).text = "V " + LightAppUtils.getAppVersionName()
        // The toggle starts from the stored push flag in GSScanAC.
        findViewById<ImageButton>(R.id.iv_check).isSelected = GSScanAC.getInstance().push
        findViewById<ImageButton>(R.id.iv_check).click {
            loadInter(){}
            // The toggle runs right after loadInter with an empty callback, not inside it. It
            // inverts the selection and writes the new value back, so the stored flag matches the
            // button after every tap.
            val selectIv = findViewById<ImageButton>(R.id.iv_check).isSelected
            findViewById<ImageButton>(R.id.iv_check).isSelected = !selectIv
            GSScanAC.getInstance().push = findViewById<ImageButton>(R.id.iv_check).isSelected
        }
        LightRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_update1), LightRxUtils.OnEvent {
            MobclickAgent.onEvent(this, "jcgx")
            loadInter(){
                // The request carries a fixed appSource and configKey plus the channel read from
                // LightChannelUtil.
                val requestBean = GSSupUpdateRequest()
                with(requestBean) {
                    appSource = "gssmw"
                    channelName = LightChannelUtil.getChannel(this@LightProtectActivity)
                    configKey = "version_message_info"
                }
                // Runs on the main dispatcher so the dialog and toasts below are created on the UI
                // thread; the Job is kept in updateCheckJob.
                updateCheckJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val result = GSRetrofitClient(1).service.getUpdate(requestBean)
                        // All three checks must pass (code 200, non-null data, non-empty
                        // configValue); otherwise the else branch shows the latest-version toast.
                        if (result.code == 200 && result.data != null && !result.data!!.configValue.isNullOrEmpty()) {
                            val supUpSda =
                                Gson().fromJson(result.data!!.configValue, GSSupUpdateInfoBean::class.java)
                            if (result.data!!.status == 1) { // 更新配置开启 需要检测更新
                                // If the parsed bean or its versionId is null, neither the dialog
                                // nor a toast appears.
                                if (supUpSda != null &&  supUpSda.versionId != null) {
                                    // The dialog is shown only when isUpdata returns true for the
                                    // installed version name and the server's versionId.
                                    if (LightAppSizeUtils.isUpdata(
                                            LightAppUtils.getAppVersionName(),
                                            supUpSda.versionId!!
                                        )
                                    ) {
                                        // versionBody, downloadUrl and mustUpdate are
                                        // force-unwrapped. A null in any of them throws inside the
                                        // try and ends in the catch's toast.
                                        mVersionDialogPSGX =
                                            GSNewVersionDialog(
                                                this@LightProtectActivity,
                                                supUpSda.versionId!!,
                                                supUpSda.versionBody!!,
                                                supUpSda.downloadUrl!!,
                                                supUpSda.mustUpdate!!
                                            )
                                        mVersionDialogPSGX!!.show()
                                    } else {
                                        LightToastUtils.showShort("您已是最新版本")
                                    }
                                }
                            } else {
                                LightToastUtils.showShort("您已是最新版本")
                            }
                        } else {
                            LightToastUtils.showShort("您已是最新版本")
                        }
                    } catch (e: Exception) {
                        LightToastUtils.showShort("您已是最新版本")
                    }
                }
            }

        })
        LightRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_invite1), LightRxUtils.OnEvent {
            MobclickAgent.onEvent(this, "xhys")
            loadInter(){
                // Opens the web page for the given key with the title "User Agreement" and a last
                // argument of 0.
                LightWebHelper.showWeb(
                    this,
                    "user_agreement",
                    "用户协议",0
                )
            }
        })
        LightRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_gywm), LightRxUtils.OnEvent {
            MobclickAgent.onEvent(this, "gywm")
            loadInter(){
                startActivity<LightAboutUsActivity>()
            }
        })
        LightRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_yjfk), LightRxUtils.OnEvent {
            MobclickAgent.onEvent(this, "yjfk")
            loadInter(){
                startActivity<LightFeedbackActivity>()
            }

        })
        LightRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_ys), LightRxUtils.OnEvent {
            MobclickAgent.onEvent(this, "ysxy")
            loadInter(){
                LightWebHelper.showWeb(
                    this,
                    "privacy_agreement",
                    "隐私政策",0
                )
            }
        })
        LightRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete), LightRxUtils.OnEvent {
            loadInter(){
                // First confirmation step, built with a second argument of 0. The listener is set
                // again before each show.
                if (unRegistAccountDialogGX == null) {
                    unRegistAccountDialogGX = GSDeleteDialog(this,0)
                }
                unRegistAccountDialogGX!!.setSurekListen(object : GSDeleteDialog.OnClickListen {
                    // Agreeing here opens the second confirmation instead of removing anything
                    // directly.
                    override fun onClickAgree()  =showUnRegistAccoutTwo()

                })
                unRegistAccountDialogGX!!.show()
            }

        })
        LightRxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete_user), LightRxUtils.OnEvent {
            loadInter(){
                if (GXDeleteUserDialog == null) {
                    GXDeleteUserDialog = GSDeleteUserDialog(this)
                }
                GXDeleteUserDialog!!.setSureListen(object : GSDeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        Toast.makeText(
                            this@LightProtectActivity,
                            "已撤销协议，3s后将自动退出应用",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        // The 3000 ms delay matches the "3s" promised in the toast. The exit task
                        // runs on mHandler2.
                        mHandler2.postDelayed(mGoUnlockTask, 3000)
                    }
                })
                GXDeleteUserDialog!!.show()
            }

        })

    }

    /**
     * Second confirmation step, built with a second argument of 1. Only agreeing here queues the
     * exit task.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwoGX == null) {
            unRegistAccountDialogTwoGX = GSDeleteDialog(this,1)
        }
        unRegistAccountDialogTwoGX!!.setSurekListen(object : GSDeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@LightProtectActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT)
                    .show()
                // This path and the user-removal path post the same Runnable on the same handler.
                mHandler2.postDelayed(mGoUnlockTask, 3000)
            }
        })
        unRegistAccountDialogTwoGX!!.show()

    }

    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * The only handler that receives the delayed exit task from both removal flows.
     */
    private var mHandler2 = Handler(Looper.getMainLooper())

    /**
     * It clears mHandler2 first, so a second queued copy of this task does not run again. It then
     * resets the agreement flag, turns push off and clears scan history before closing every page.
     */
    private val mGoUnlockTask = Runnable {
        mHandler2.removeCallbacksAndMessages(null)
        GSAppConfig.saveAgreement(false)
        GSScanAC.getInstance().push = false
        LightScanResultUtils.clearHistory();

        //把所有页面退出
        ActivityUtil.getInstance().popAllActivity();
    }

    /**
     * Cancelling the job stops a pending update response from showing a dialog or toast for a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        updateCheckJob?.cancel()

    }

    /**
     * Only binds the back button, which finishes this screen.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener {
            finish()
        }
    }
}
