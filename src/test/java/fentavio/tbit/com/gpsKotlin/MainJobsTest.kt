/*
 * Tests the main map screen after logging in as demo. main waits for car 1's marker, and the
 * helpers read TextView text, fetch a car's last position through HttpModule and read the latest
 * toast. Most tests compare what the screen shows with what the same server returns. They cover
 * the info panel, group view and marker picking, the map type, locate, half-hour tracking, guard,
 * location sharing and find mode, and failures after the session ends. They also cover the
 * navigation and street view positions, the unread prompt and the double back press.
 */
package fentavio.tbit.com.gpsKotlin

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.StreetViewPanoramaFragment
import com.google.android.gms.maps.model.LatLng
import com.norrerix.maintenance.mvp.model.DeviceIdModel
import com.norrerix.networkframework.network.HttpModule
import fentavio.tbit.com.core.config.SpKey
import fentavio.tbit.com.gpsKotlin.activity.MainActivity
import fentavio.tbit.com.gpsKotlin.activity.MessageActivity
import fentavio.tbit.com.gpsKotlin.activity.StreetViewActivity
import fentavio.tbit.com.gpsKotlin.entity.CarInfo
import fentavio.tbit.com.gpsKotlin.entity.Glob
import fentavio.tbit.com.gpsKotlin.mvp.persenter.MainPresenter
import fentavio.tbit.com.gpsKotlin.mvp.view.IMainView
import fentavio.tbit.com.network.utils.requestNetwork
import java.security.Permission
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main map screen's jobs, from login as demo/123456 (cars 1 "Dad" and 2 "Mom" in crowd "Family"). */
class MainJobsTest : AppTest() {
    /** Logs in through LoginActivity and waits for the current car's marker on the main map. */
    private fun main() = logIn().also { main -> waitUntil { main.getMarker("1") != null } }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * [0] takes the first entry of the returned list for that car.
     */
    private fun lastPosition(carId: Int) = HttpModule.bikeService.getLastPosition("$carId").requestNetwork().blockingFirst()[0]
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun carInfoPanelShowsCurrentCar() {
        val main = main()
        // The address follows the position, so the panel shows the loading text until it arrives.
        waitUntil { main.text(R.id.tv_address) != main.getString(R.string.loading_address) }
        val car = lastPosition(1)
        // The expected address comes from the server's getAddress for car 1's lo and la.
        assertEquals(HttpModule.bikeService.getAddress(car.lo, car.la).requestNetwork().blockingFirst(), main.text(R.id.tv_address))
        assertEquals("Online", main.text(R.id.tv_title))
        // The panel splits the GPS time at the space, putting date and time on separate lines.
        assertEquals(car.gpstime!!.replace(" ", "\n"), main.text(R.id.tv_date_time))
        // the car's window opens by itself 2 s after the first result
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val window = (main.map!!.infoWindow as TextView).text.toString()
        // The seconds part is optional in the pattern, so both 25min and 25min followed by seconds
        // pass.
        assertTrue(window, window.matches(Regex("Dad\\(ABC-1001\\)\nUpload interval: 30s\nStopped: 25min(\\d+s)?\n\\[Battery 80%]")))
        // the car list reaches the screen on its main thread
        var thread: Thread? = null
        // The view delegates everything to main except onGetCarInfos, which records the thread
        // that delivers the list.
        MainPresenter(object : IMainView by main {
            override fun onGetCarInfos(carInfos: List<CarInfo>) { thread = Thread.currentThread() }
        }).getLastPositionAndCarParams()
        waitUntil { thread != null }
        // The list must arrive on the main looper's thread.
        assertEquals(Looper.getMainLooper().thread, thread)
    }

    @Test
    fun groupSwitchShowsBothCarsAndPickingAMarkerMakesItCurrent() {
        val main = main()
        main.click(R.id.tv_single_group)
        // Group mode shows every car in the crowd, so car 2's marker appears.
        waitUntil { main.getMarker("2") != null }
        assertEquals("Group", main.text(R.id.tv_single_group))
        main.map!!.clickMarker(main.getMarker("2")!!)
        // A marker click makes its car current at once; the panel catches up after the server
        // answers.
        assertEquals(2, Glob.curCarInfo.carId)
        waitUntil { main.text(R.id.tv_date_time) == lastPosition(2).gpstime!!.replace(" ", "\n") }
        val title = main.getMarker("2")!!.title
        // Car 2 reports both its battery and external power.
        assertTrue(title, title.matches(Regex("Mom\\(ABC-1002\\)\nUpload interval: 30s\nStopped: 1h10min(\\d+s)?\n\\[Battery 60%, Ext. 90%]")))

        main.click(R.id.ll_map_type)
        // One tap switches the map to satellite.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, main.map!!.mapType)
        assertEquals("Satellite", main.text(R.id.tv_map_type))
    }

    @Test
    fun locateSendsCommandAndShowsItsReply() {
        val main = main()
        main.click(R.id.ll_location)
        // The send is acknowledged first, then the device's reply is toasted.
        waitUntil { toast() == "Command sent" }
        waitUntil { toast() == "ABC-1001 定位成功" }
    }

    @Test
    fun trackingDrawsTheLastHalfHourAndCloses() {
        val main = main()
        main.click(R.id.tv_track)
        waitUntil { main.map!!.polylines.isNotEmpty() }
        val expected = HttpModule.bikeService.findHistoryInHalfHour(1).requestNetwork().blockingFirst().map { LatLng(it.lat, it.lng) }
        // The server has four fixes in the last half hour, and the polyline must hold exactly
        // those, in order.
        assertEquals(4, expected.size)
        assertEquals(expected, main.map!!.polylines[0].points)
        // Tracking also turns on the phone's own location layer.
        assertTrue(main.map!!.isMyLocationEnabled)
        assertEquals("Tracking on", toast())

        main.click(R.id.tv_track)
        // A second tap removes the line.
        assertTrue(main.map!!.polylines.isEmpty())
        assertEquals("Tracking off", toast())
    }

    @Test
    fun guardToggleReachesTheServer() {
        val main = main()
        waitUntil { main.guardDelegate.isGuard } // car 1 is guarded in the seed
        main.click(R.id.tv_guard)
        waitUntil { !main.guardDelegate.isGuard }
        assertFalse(HttpModule.bikeService.getGuard(1).requestNetwork().blockingFirst().isGuard)
    }

    @Test
    fun shareSendsMyPositionAndShowsSharedMarkers() {
        SPUtils.getInstance().put(SpKey.PHONE_NAME, "Pixel")
        val main = main()
        // The shared marker is keyed by this device id.
        val token = DeviceIdModel.getDeviceId()!!
        main.click(R.id.iv_share)
        waitUntil { main.getMarker(token) != null }
        assertEquals("Location sharing on", toast())
        // the phone's fix (the location stand-in's start point) is sent and comes back as the shared marker
        waitUntil { main.getMarker(token)!!.position == LatLng(51.4769, -0.0005) }
        // The shared entry carries the phone name stored under SpKey.PHONE_NAME before login.
        assertEquals("Pixel", HttpModule.bikeService.getSharePositions().requestNetwork().blockingFirst().single().aliasName)

        main.click(R.id.iv_found)
        waitUntil { toast() == "Find mode on" }
        // Find mode sets found on the shared entry on the server.
        assertTrue(HttpModule.bikeService.getSharePositions().requestNetwork().blockingFirst().single().found)

        main.click(R.id.iv_share)
        waitUntil { main.getMarker(token) == null }
        // Turning sharing off removes both the marker and the server entry.
        assertTrue(HttpModule.bikeService.getSharePositions().requestNetwork().blockingFirst().isEmpty())
    }

    @Test
    fun failedRequestsShowTheServerMessage() {
        val main = main()
        // blockingSubscribe waits for the logout to complete, so the track request meets an ended
        // session.
        HttpModule.bikeService.logout().requestNetwork().blockingSubscribe() // the session ends on the server
        main.click(R.id.tv_track)
        // last picks the newest progress dialog, the one from this tap, not one left over from
        // start-up.
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().last() // the tap's "waiting"
        waitUntil { !progress.isShowing }
        assertEquals("请先登录", toast())
        // No line is drawn when the request fails.
        assertTrue(main.map!!.polylines.isEmpty())
    }

    @Test
    fun navigationAndStreetViewGetTheCarPosition() {
        val main = main()
        val car = lastPosition(1)
        main.click(R.id.ll_navigation)
        val nav = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The navigation intent carries the car's lat and lng and walking mode.
        assertEquals("google.navigation:q=${car.lat},${car.lng}&mode=w", nav.dataString)

        main.click(R.id.ll_street)
        val street = next(main, StreetViewActivity::class.java)
        var shown: LatLng? = null
        (street.fragmentManager.findFragmentById(R.id.streetviewpanorama) as StreetViewPanoramaFragment)
                .getStreetViewPanoramaAsync { shown = it.position }
        waitUntil { shown != null }
        // Street view opens on car 1's position.
        assertEquals(LatLng(car.lat, car.lng), shown)
    }

    @Test
    fun unreadCountPromptOpensMessages() {
        val main = main()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Four unread messages are expected for demo.
        assertEquals("You have 4 unread messages", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        next(main, MessageActivity::class.java)
    }

    @Test
    fun backPressedTwiceLeaves() {
        val main = main()
        main.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        // the second press finishes every screen and ends the process; the exit is caught here
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            runCatching { main.onBackPressed() }.exceptionOrNull().let { assertTrue("$it", it is SecurityException) }
        } finally {
            // Removed in finally so later tests run without this manager.
            System.setSecurityManager(null)
        }
        // The screen was already finishing when the exit was refused.
        assertTrue(main.isFinishing)
    }
}
