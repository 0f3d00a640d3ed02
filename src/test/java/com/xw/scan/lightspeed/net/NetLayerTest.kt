/*
 * Tests the network layer against a LocalServer that is restarted for every test. They cover a
 * direct Retrofit call, the update check in GSRemoteDataSource, and feedback sent through the view
 * model taken from Koin. Route state is set through UpdateRoute and read through FeedbackRoute.
 * The last test stops the server and checks that each path ends in its error branch.
 */
package com.xw.scan.lightspeed.net

import android.os.Looper
import com.google.gson.Gson
import com.xw.scan.lightspeed.apiFast.GSRetrofitClient
import com.xw.scan.lightspeed.bean.GSSupFeedbackBean
import com.xw.scan.lightspeed.bean.GSSupUpdateInfoBean
import com.xw.scan.lightspeed.bean.GSSupUpdateRequest
import com.xw.scan.lightspeed.bean.base.GSResultData
import com.xw.scan.lightspeed.repository.datasource.GSRemoteDataSource
import com.xw.scan.lightspeed.server.FeedbackRoute
import com.xw.scan.lightspeed.server.LocalServer
import com.xw.scan.lightspeed.server.UpdateRoute
import com.xw.scan.lightspeed.vm.LightFeedbackViewModelSup
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetLayerTest {
    private lateinit var server: LocalServer

    @Before fun start() { server = LocalServer.start() }

    @After fun stop() = server.stop()

    private fun updateRequest() = GSSupUpdateRequest().apply {
        appSource = "gssmw"; channelName = "official"; configKey = "version_message_info"
    }

    private fun feedback(text: String) = GSSupFeedbackBean().apply {
        appSource = "gssmw"; content = text; contactInformation = "13800138000"; feedbackType = 2
    }

    /** Sends feedback as the screen does and runs the main looper until the view model's job ends. */
    private fun sendFeedback(text: String): String? {
        // The view model comes from Koin's global context, so Koin must already be started before
        // this runs.
        val vm = GlobalContext.get().get<LightFeedbackViewModelSup>()
        val job = vm.getFeedback(feedback(text))
        // The looper is idled every 20 ms for up to 10 s so the job's main-thread work can run.
        // The assertion below then fails on a timeout or a cancellation.
        val end = System.currentTimeMillis() + 10000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertTrue(job.isCompleted && !job.isCancelled)
        // The server-down test expects this value to be null.
        return vm.feedback.value
    }

    @Test fun agreementLinksHaveFourTypesAndServedPages() = runBlocking {
        val result = GSRetrofitClient(1).service.getAgreementConfig()
        assertEquals(200, result.code)
        // The four protocol types must arrive in exactly this order.
        assertEquals(listOf(1, 2, 7, 8), result.data!!.map { it!!.protocolType })
        // The first entry's URL is fetched with a plain OkHttp client to check that the page it
        // points to is served.
        val page = OkHttpClient().newCall(Request.Builder().url(result.data!![0]!!.protocolUrl!!).build()).execute()
        assertTrue(page.body!!.string().contains("隐私政策"))
    }

    @Test fun updateCheckOffersNewerVersionOnly() = runBlocking {
        UpdateRoute.setLatestVersion("1.2.0")
        val newer = GSRemoteDataSource().getUpdateStatu(updateRequest()) as GSResultData.Success
        assertEquals("1.2.0", Gson().fromJson(newer.data.configValue, GSSupUpdateInfoBean::class.java).versionId)
        UpdateRoute.setLatestVersion("1.1.0") // the app's own version
        val latest = GSRemoteDataSource().getUpdateStatu(updateRequest()) as GSResultData.Success
        // When the reported version equals the app's own, the success result carries no
        // configValue.
        assertNull(latest.data.configValue)
    }

    @Test fun feedbackIsAcceptedThroughViewModel() {
        assertTrue(sendFeedback("扫描太慢")!!.startsWith("反馈已提交"))
        // received() keeps the parsed JSON bodies, so the content of the latest one shows what was
        // posted.
        assertEquals("扫描太慢", FeedbackRoute.received().last().get("content").asString)
    }

    @Test fun serverStoppedEndsInErrorBranch() {
        server.stop()
        val update = runBlocking { GSRemoteDataSource().getUpdateStatu(updateRequest()) }
        assertTrue(update is GSResultData.Error)
        // sendFeedback still requires the job to complete uncancelled; only the value stays null.
        assertNull(sendFeedback("离线"))
    }
}
