/*
 * Covers app start-up and the main shell: the privacy dialog on the splash screen, the dynamic
 * shortcuts, the bottom tabs and the home tiles. LocalServer runs around each test. idle() drains
 * the main looper fifty times with short sleeps so background answers can post, then optionally
 * moves the clock forward for delayed starts. Tests read what each tap started through
 * shadowOf(activity).nextStartedActivity, which hands out each started intent once, so every check
 * consumes the intent it inspects.
 */
package com.xw.scan.lightspeed.start

import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.xw.scan.lightspeed.R
import com.xw.scan.lightspeed.config.GSAppConfig
import com.xw.scan.lightspeed.server.LocalServer
import com.xw.scan.lightspeed.ui.MainActivity
import com.xw.scan.lightspeed.dao.Photo
import com.xw.scan.lightspeed.ui.camera.LightCameraNewActivity
import com.xw.scan.lightspeed.ui.camera.LightPhotoAlbumActivity
import com.xw.scan.lightspeed.ui.home.LightHomeFragment
import com.xw.scan.lightspeed.ui.home.LightPhotoFormatListActivity
import com.xw.scan.lightspeed.ui.home.LightTensileActivity
import com.xw.scan.lightspeed.ui.mine.LightMineDocumentFragment
import com.xw.scan.lightspeed.ui.mine.LightProtectActivity
import com.xw.scan.lightspeed.ui.mortgage.LightMortgageActivity
import com.xw.scan.lightspeed.ui.huoshan.page.LightFunctionalDisplayActivity
import com.xw.scan.lightspeed.ui.splash.SplashActivityZs
import com.xw.scan.lightspeed.ui.tax.LightTaxActivity
import com.xw.scan.lightspeed.ui.translate.LightCameraTranslateActivity
import com.xw.scan.lightspeed.ui.web.LightWebActivity
import com.xw.scan.lightspeed.util.LightMmkvUtil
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: LocalServer
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun start() { server = LocalServer.start() }
    @After fun stop() = server.stop()

    /**
     * Fifty passes of idle plus a 10 ms sleep give off-thread work about half a second. ms then
     * advances the looper clock to fire delayed posts, such as the splash screen's three-second
     * wait.
     */
    private fun idle(ms: Long = 0) {
        for (i in 0 until 50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /**
     * Sets the active network's capabilities; only with internet set to true does it carry
     * NET_CAPABILITY_INTERNET.
     */
    private fun online(cm: ConnectivityManager, internet: Boolean) = shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
        ShadowNetworkCapabilities.newInstance().also { if (internet) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })

    /**
     * Starts the splash screen and lets its start-up work run.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivityZs::class.java).setup().also { idle() }.get()

    @Test fun firstStartAgreeOpensHomeAfterThreeSecondsAndSecondStartSkipsTheDialog() {
        val splash = splash()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        idle()
        assertTrue(GSAppConfig.isAgree())
        // Agreeing alone starts nothing; MainActivity is started only after the clock moves on
        // three seconds.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        idle(3000)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // Start-up stores a non-empty baidu_ak and a privacy agreement URL on the host given by
        // the lightspeed.host system property.
        assertTrue(LightMmkvUtil.getString("baidu_ak")!!.isNotEmpty())
        assertTrue(LightMmkvUtil.getString("privacy_agreement")!!.startsWith(System.getProperty("lightspeed.host")!!))

        val again = splash()
        // The latest dialog is still the first start's instance, which shows that the second start
        // opened no dialog.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        idle(3000)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test fun cancelClosesTheAppAndLinksOpenTheStoredAgreement() {
        val splash = splash()
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(R.id.tv_agreement)
        // The agreement text carries clickable spans, and the second one opens the user agreement.
        val spans = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        spans[1].onClick(text)
        val web = shadowOf(app).nextStartedActivity
        assertEquals(LightWebActivity::class.java.name, web.component!!.className)
        // The web screen is given the storage key, not the URL itself.
        assertEquals("user_agreement", web.getStringExtra("url"))
        // Waits up to 300 × 20 ms, about six seconds, for the agreement URL to be stored before
        // the web screen is built.
        for (i in 0 until 300) if (LightMmkvUtil.getString("user_agreement") == null) Thread.sleep(20)
        val page = Robolectric.buildActivity(LightWebActivity::class.java, web).setup().get()
        val stored = LightMmkvUtil.getString("user_agreement")!!
        assertTrue(stored.startsWith(System.getProperty("lightspeed.host")!!))
        // The WebView loads exactly the URL that was stored.
        assertEquals(stored, shadowOf(page.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        // Cancel closes the splash screen without recording agreement.
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(GSAppConfig.isAgree())
    }

    @Test fun shortcutsOpenTheCameraInTheirModeAndOfflineToast() {
        // Starts already agreed, so no dialog holds up the splash screen.
        GSAppConfig.saveAgreement(true)
        LightMmkvUtil.set("ocr_token", "t")
        splash()
        val shortcuts = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts
        // Four shortcuts: the three scan modes mapped below, plus PhotographScan.
        assertEquals(4, shortcuts.size)
        // Each scan mode name maps to the contentType that the camera is opened with.
        val modes = mapOf("DCScan" to 0, "DocumentScan" to 1, "TextScan" to 2)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        online(cm, true)
        for (s in shortcuts) {
            // Each shortcut's intent is delivered to a fresh MainActivity, and the screen it
            // starts is checked.
            val main = Robolectric.buildActivity(MainActivity::class.java, s.intent).setup().get()
            idle()
            val next = shadowOf(main).nextStartedActivity
            val mode = s.intent.getStringExtra("intent")
            // PhotographScan opens the translation camera instead of a scan mode.
            if (mode == "PhotographScan") assertEquals(LightCameraTranslateActivity::class.java.name, next.component!!.className)
            else assertEquals(modes[mode], next.getIntExtra("contentType", -1))
        }
        // Without the internet capability, opening a shortcut only shows a toast.
        online(cm, false)
        Robolectric.buildActivity(MainActivity::class.java, shortcuts[0].intent).setup()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
    }

    @Test fun tabsSwitchCentreButtonScansAndBackTwiceExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fm = main.supportFragmentManager
        // Home is the only fragment shown at first.
        assertTrue(fm.fragments.single { it is LightHomeFragment }.isVisible)
        main.findViewById<android.view.View>(R.id.ll_two).performClick(); idle()
        assertTrue(fm.fragments.first { it is LightMineDocumentFragment }.isVisible)
        assertFalse(fm.fragments.first { it is LightHomeFragment }.isVisible)
        // The centre button opens the camera directly in mode 0.
        main.findViewById<android.view.View>(R.id.iv_three).performClick()
        val camera = shadowOf(main).nextStartedActivity
        assertEquals(LightCameraNewActivity::class.java.name, camera.component!!.className)
        assertEquals(0, camera.getIntExtra("contentType", -1))
        // The first back press leaves the shell open; only the second one finishes it.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test fun recreatedShellKeepsOneFragmentPerTabAndShowsHome() {
        // The activity is recreated while the second tab is showing. The rebuilt shell must come
        // back on home with exactly one fragment per tab, which single() enforces.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.ll_two).performClick(); idle()
        val main = controller.recreate().get().also { idle() }
        val fm = main.supportFragmentManager
        assertTrue(fm.fragments.single { it is LightHomeFragment }.isVisible)
        assertFalse(fm.fragments.single { it is LightMineDocumentFragment }.isVisible)
        main.findViewById<android.view.View>(R.id.ll_two).performClick(); idle()
        assertTrue(fm.fragments.single { it is LightMineDocumentFragment }.isVisible)
        assertFalse(fm.fragments.single { it is LightHomeFragment }.isVisible)
    }

    @Test fun eachHomeTileOpensItsScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Each tile is paired either with the contentType its camera receives or with the screen
        // class it opens.
        val tiles = listOf(R.id.iv_clhgzsb to 7, R.id.iv_dbsb to 8, R.id.iv_cxsb to 9, R.id.iv_yzsb to 10,
            R.id.iv_hjsb to 3, R.id.iv_sjfx to 4, R.id.iv_gszh to LightPhotoFormatListActivity::class.java,
            R.id.iv_pzfy to LightCameraTranslateActivity::class.java, R.id.iv_rxmh to LightFunctionalDisplayActivity::class.java,
            R.id.iv_mortgage to LightMortgageActivity::class.java, R.id.iv_tax to LightTaxActivity::class.java,
            R.id.tv_setting to LightProtectActivity::class.java)
        for ((id, target) in tiles) {
            main.findViewById<android.view.View>(id).performClick()
            val next = shadowOf(main).nextStartedActivity
            // An Int target is a camera mode; any other target is an activity class.
            if (target is Int) assertEquals(target, next.getIntExtra("contentType", -1))
            else assertEquals((target as Class<*>).name, next.component!!.className)
        }
        // 拉伸修复 picks one picture in the album, and its answer opens the restore screen with it
        main.findViewById<android.view.View>(R.id.iv_lsxf).performClick()
        // This tile asks the album for a result, with isagin and isSelectorqNumber both set to 1.
        val album = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(LightPhotoAlbumActivity::class.java.name, album.component!!.className)
        assertEquals(1, album.getIntExtra("isagin", 0))
        assertEquals(1, album.getIntExtra("isSelectorqNumber", 0))
        val photo = Photo(mutableListOf("a.jpg"), "文档扫描", "文档扫描1", "", 0, 0L)
        // Answering with code 701 and a one-picture Photo makes the shell start
        // LightTensileActivity with that photo's paths.
        shadowOf(main).receiveResult(album, 701, Intent().putExtra("photos", photo))
        val tensile = shadowOf(main).nextStartedActivity
        assertEquals(LightTensileActivity::class.java.name, tensile.component!!.className)
        assertEquals(listOf("a.jpg"), tensile.getParcelableExtra<Photo>("photos")!!.paths)
    }
}
