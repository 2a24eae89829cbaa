/*
 * Checks, against a MockWebServer, how HttpModule's service calls turn server replies into values
 * or error texts through requestNetwork. It also checks that the login cookie survives a new HTTP
 * client. The companion object starts the server and sets gps.baseUrl before HttpModule is first
 * used. Each test queues replies with reply and reads the outcome from an RxJava test observer.
 * TestApp counts toLogin calls, so the tests can assert when the app is sent to login.
 */
package com.norrerix.networkframework.network

import com.blankj.utilcode.util.Utils
import fentavio.tbit.com.core.base.BaseApplication
import fentavio.tbit.com.network.config.BASE_URL
import fentavio.tbit.com.network.utils.requestNetwork
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

class TestApp : BaseApplication() {
    /**
     * Counts how often the network layer sends the app to the login screen.
     */
    var loginCalls = 0

    override fun toLogin() {
        loginCalls++
    }
}

@RunWith(RobolectricTestRunner::class)
// A sandbox (and HttpModule) of its own: the other tests point gps.baseUrl at the stand-in server.
@Config(application = TestApp::class, instrumentedPackages = ["com.norrerix"])
class HttpModuleTest {

    companion object {
        // One server for the JVM: HttpModule reads gps.baseUrl once, when first touched.
        val server = MockWebServer().apply {
            start()
            // url("/") ends in "/", so paths appended to BASE_URL, such as "login", land on this
            // server.
            System.setProperty("gps.baseUrl", url("/").toString())
        }
    }

    private val service get() = HttpModule.bikeService
    private val app get() = RuntimeEnvironment.getApplication() as TestApp

    @Before
    fun setUp() {
        // Binds the utility library to the current test's application before any call runs.
        Utils.init(app)
    }

    /**
     * The server hands out queued replies in order, one per incoming request.
     */
    private fun reply(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    /** The calls run on the test thread, so test() has finished when it returns. */
    private fun errorText(call: Observable<*>) =
        TbitNetworkException.resolveNormalNetworkThrowable(call.test().errors().single())

    @Test
    fun successHandsDataOn() {
        reply("""{"isSuccess":true,"data":[{"id":5,"name":"home","carId":1}]}""")
        // single() fails unless exactly one item was emitted.
        val crowds = service.queryCrowds(1).requestNetwork().test().values().single()
        assertEquals(5, crowds[0].id)
        assertEquals("home", crowds[0].name)
    }

    @Test
    fun failureHandsMessageOn() {
        reply("""{"isSuccess":false,"message":"密码错误"}""")
        assertEquals("密码错误", errorText(service.delCrowd(1).requestNetwork()))
    }

    @Test
    fun non2xxGivesNetworkError() {
        reply("oops", 500)
        // A 500 status yields the generic network-error text, whatever the body holds.
        assertEquals("网络连接错误", errorText(service.queryCrowds(1).requestNetwork()))
    }

    @Test
    fun emptyBodyAndNotLoggedInReplyGoToLogin() {
        reply("")
        assertEquals("请先登录", errorText(service.getUnreadMessageCount().requestNetwork()))
        reply("""{"isSuccess":false,"message":"请先登录"}""")
        assertEquals("请先登录", errorText(service.getUnreadMessageCount().requestNetwork()))
        // Both the empty body and the not-logged-in message sent the app to login, which gives two
        // calls.
        assertEquals(2, app.loginCalls)
    }

    @Test
    fun loginCookieIsSentAgainAfterRebuild() {
        server.enqueue(MockResponse().setBody("""{"isSuccess":true}""").addHeader("Set-Cookie", "JSESSIONID=abc; Path=/"))
        // assertComplete passes only if the login call finished without an error.
        service.login("u", "p", 3, "tw", 8).requestNetwork(false).test().assertComplete()

        // A new client with a new jar, as after a restart, restores the cookie from CookieStore.
        reply("{}")
        OkHttpClient.Builder().cookieJar(SaveTokenCookieJar()).build()
            .newCall(Request.Builder().url(BASE_URL + "getTeamCarData").build()).execute().close()
        // Drains every request the server has recorded, with a 1 ms wait each, and keeps the last
        // one. takeRequest returns null once nothing is left, which ends the sequence.
        val last = generateSequence { server.takeRequest(1, TimeUnit.MILLISECONDS) }.last()
        assertEquals("JSESSIONID=abc", last.getHeader("Cookie"))
    }
}
