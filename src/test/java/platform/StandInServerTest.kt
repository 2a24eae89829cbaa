/*
 * Runs the app's network layer against a local server started once for the whole class. A wrong
 * password fails with the server's message, and the right one opens a session that later calls
 * use. A call made after logout fails and reaches the application's toLogin, and a geofence that
 * was added is read back.
 */
package platform

import com.norrerix.networkframework.network.HttpModule
import com.norrerix.networkframework.network.TbitNetworkException
import fentavio.tbit.com.core.base.BaseApplication
import fentavio.tbit.com.network.utils.requestNetwork
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app's HttpModule and IService against the stand-in server. HttpModule reads BASE_URL once per
 * class loader, so every server test lives in this class, and instrumentedPackages gives it a
 * Robolectric sandbox (and HttpModule) of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInServerTest.LoginCountingApp::class, instrumentedPackages = ["platform"])
class StandInServerTest {

    /**
     * Counts toLogin calls, so the no-session path can be observed without opening the login
     * screen.
     */
    class LoginCountingApp : BaseApplication() {
        var toLoginCalls = 0
        override fun toLogin() {
            toLoginCalls++
        }
    }

    companion object {
        private lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the server choose a free port. Its URL is set as gps.baseUrl before
            // HttpModule is first used.
            server = StandInServer.start(0)
            System.setProperty("gps.baseUrl", server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val service get() = HttpModule.bikeService

    /**
     * test() subscribes with a TestObserver, so errors are recorded for assertion instead of being
     * thrown.
     */
    private fun login(password: String) = service.login("demo", password, 3, "tw", 8).requestNetwork(false).test()

    @Test
    fun loginOpensSessionForLaterCalls() {
        val wrong = login("wrong")
        wrong.assertError { it is TbitNetworkException && it.errMsg == "账号或密码错误" }

        login("123456").assertNoErrors().assertComplete()
        val cars = service.getTeamCarData().requestNetwork().blockingFirst().toCars()
        assertEquals(listOf("ABC-1001", "ABC-1002"), cars.map { it.carNO })
        // gpstime must arrive as "yyyy-MM-dd HH:mm:ss".
        assertTrue(cars[0].position!!.gpstime!!.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
    }

    @Test
    fun callWithoutSessionGoesToLogin() {
        login("123456").assertComplete()
        service.logout().blockingFirst()

        service.getUnreadMessageCount().requestNetwork().test()
                .assertError { it is TbitNetworkException && it.errMsg == "请先登录" }
        // The failed call reaches the application's toLogin exactly once.
        assertEquals(1, (BaseApplication.context as LoginCountingApp).toLoginCalls)
    }

    @Test
    fun addedGeofenceIsSeenByNextRead() {
        login("123456").assertComplete()
        service.addGeo(geoType = 0, geoName = "Park", deviant = 200, inWarn = true, outWarn = false,
                extAttr = "", points = "121.52,25.05", ownerType = 3, ownerId = 1)
                .requestNetwork().test().assertNoErrors().assertComplete()

        val park = service.getGeoByCarId(1).requestNetwork().blockingFirst().single { it.geoName == "Park" }
        assertEquals(200, park.deviant)
        // The points "121.52,25.05" are read back with 121.52 as the first point's longitude.
        assertEquals(121.52, park.parsePoints()[0].lon, 1e-9)
        assertTrue(park.isInWarn && !park.isOutWarn)
    }
}
