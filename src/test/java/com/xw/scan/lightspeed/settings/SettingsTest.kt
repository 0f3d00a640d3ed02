package com.xw.scan.lightspeed.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.config.GSAppConfig
import com.xw.scan.lightspeed.dao.FileDaoBean
import com.xw.scan.lightspeed.dao.FileDatabase
import com.xw.scan.lightspeed.server.FeedbackRoute
import com.xw.scan.lightspeed.server.LocalServer
import com.xw.scan.lightspeed.server.UpdateRoute
import com.xw.scan.lightspeed.ui.mine.LightAboutUsActivity
import com.xw.scan.lightspeed.ui.mine.LightFeedbackActivity
import com.xw.scan.lightspeed.ui.mine.LightProtectActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var server: LocalServer

    @Before fun start() { server = LocalServer.start() }
    @After fun stop() = server.stop()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test fun feedbackIsSentAndBadInputSendsNothing() {
        val sent = FeedbackRoute.received().size
        val screen = Robolectric.buildActivity(LightFeedbackActivity::class.java).setup().get()
        val phone = screen.findViewById<EditText>(R.id.et_phone)
        phone.setText("1380013800")
        screen.findViewById<EditText>(R.id.et_idea).setText("希望支持更多格式")
        screen.click(R.id.tv_commit)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        phone.setText("13800138000")
        screen.findViewById<EditText>(R.id.et_idea).setText("  ")
        screen.click(R.id.tv_commit)
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(sent, FeedbackRoute.received().size)

        screen.findViewById<EditText>(R.id.et_idea).setText("希望支持更多格式")
        screen.click(R.id.tv_commit)
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        val kept = FeedbackRoute.received().last()
        assertEquals("希望支持更多格式", kept.get("content").asString)
        assertEquals(1, kept.get("feedbackType").asInt)
        assertEquals("13800138000", kept.get("contactInformation").asString)
    }

    @Test fun aboutShowsTheVersionAndTheUpdateCheckOffersOnlyANewerOne() {
        val about = Robolectric.buildActivity(LightAboutUsActivity::class.java).setup().get()
        assertEquals("V1.1.0", about.findViewById<TextView>(R.id.tv_version).text.toString())

        val screen = Robolectric.buildActivity(LightProtectActivity::class.java).setup().get()
        UpdateRoute.setLatestVersion("1.2.0")
        screen.click(R.id.rl_update1)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.2.0", dialog.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        dialog.dismiss()

        UpdateRoute.setLatestVersion("1.1.0")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.click(R.id.rl_update1)
        idleUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test fun deleteAccountAndWithdrawConsentResetTheConsent() {
        for (withdraw in listOf(false, true)) {
            GSAppConfig.saveAgreement(true)
            FileDatabase(RuntimeEnvironment.getApplication()).insert(FileDaoBean())
            val screen = Robolectric.buildActivity(LightProtectActivity::class.java).setup().get()
            if (withdraw) {
                screen.click(R.id.rl_delete_user)
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
            } else {
                screen.click(R.id.rl_delete)
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
            }
            assertTrue(GSAppConfig.isAgree())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertFalse(GSAppConfig.isAgree())
            assertTrue(FileDatabase(RuntimeEnvironment.getApplication()).queryAll().isEmpty())
            assertTrue(screen.isFinishing)
        }
    }
}
