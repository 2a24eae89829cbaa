/*
 * Tests the track history and alarm history screens against the server's seeded data for car 1. It
 * also tests the stop-detection helper parseStopInfosWithStartEndPostion on its own. Construction
 * shifts the default time zone so that the seed track, which ends at the current moment, falls
 * inside today, and restoreZone puts the previous zone back after each test. history opens the
 * track screen from the main view and waits for its positions, while alarmHistory opens from
 * settings. query fills in the shared date dialog that decides what each screen asks the server
 * for, and rows reads the item count of either screen's list.
 */
package fentavio.tbit.com.gpsKotlin

import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import fentavio.norrerix.com.ui.custom.SelectDateDialog
import fentavio.tbit.com.gpsKotlin.activity.AlarmHistoryActivity
import fentavio.tbit.com.gpsKotlin.activity.HistoryActivity
import fentavio.tbit.com.gpsKotlin.utils.parseStopInfosWithStartEndPostion
import fentavio.tbit.com.network.entity.Position
import java.time.Duration
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HistoryJobsTest : AppTest() {
    /**
     * Initialized before the init block below changes the default, so it holds the zone
     * restoreZone must put back.
     */
    private val zone = TimeZone.getDefault()

    init {
        // The stand-in server ends the seed track now; a zone where it is about noon keeps the whole
        // track (about 3.5 hours) within today, the day both history screens open on.
        val utcHour = (System.currentTimeMillis() / 3_600_000 % 24).toInt()
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - utcHour)))
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun history(): HistoryActivity =
            next(logIn().click(R.id.ll_history), HistoryActivity::class.java).also { h -> waitUntil { h.positions.isNotEmpty() } }

    private fun alarmHistory() = next(settings().click(R.id.include_alarm_history), AlarmHistoryActivity::class.java)

    /** Opens the screen's date dialog, fills it in and presses OK. */
    private fun query(activity: android.support.v4.app.FragmentActivity, button: Int, date: String, start: String, end: String) {
        click(activity.findViewById(button))
        // Picks the newest SelectDateDialog among the activity's fragments; its view holds the
        // date, start and end fields.
        val dialog = activity.supportFragmentManager.fragments.last { it is SelectDateDialog } as DialogFragment
        val root = dialog.view!!
        root.findViewById<EditText>(fentavio.norrerix.com.ui.R.id.et_date).setText(date)
        root.findViewById<EditText>(fentavio.norrerix.com.ui.R.id.et_startTime).setText(start)
        root.findViewById<EditText>(fentavio.norrerix.com.ui.R.id.et_endTime).setText(end)
        click(root.findViewById(fentavio.norrerix.com.ui.R.id.bt_ok))
    }

    /**
     * Counts adapter items, not child views, so it does not depend on the list being laid out.
     */
    private fun rows(activity: android.app.Activity) = activity.findViewById<RecyclerView>(R.id.rcv_history_detail).adapter!!.itemCount

    @Test
    fun historyTrackDrawsListsStopsAndPlays() {
        val h = history()
        val map = h.map!!
        // Car 1's seed track: 31 fixes, stopped 35, 45 and (at the end) 15 minutes.
        assertEquals(31, map.polylines.single().points.size)
        assertEquals(31, rows(h))
        click(h.findViewById(R.id.tv_switch_list))
        // The switch shows stops instead: the start, three stops and the end make five rows.
        assertEquals(5, rows(h))
        // Durations are in whole minutes, and the start and end entries carry time 0.
        assertEquals(listOf(0L, 35L, 45L, 15L, 0L), h.stopInfos.map { it.time / 60_000 })

        click(h.findViewById(R.id.tv_switch_list))
        click(h.findViewById(R.id.ibtn_history_play))
        // After 31 s on the main looper, playback has ended. The seek bar sits at 30, the index of
        // the last of 31 fixes, the car marker is on that fix, and the play button is visible
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        val last = h.positions.last()
        assertEquals(30, h.findViewById<SeekBar>(R.id.sb_playRate).progress)
        assertEquals(LatLng(last.lat, last.lng), h.getMarker(h.CAR_NAME)!!.position)
        assertEquals(View.VISIBLE, h.findViewById<View>(R.id.ibtn_history_play).visibility)
        // The address is fetched asynchronously, so the test waits until it replaces the loading
        // text.
        waitUntil { h.findViewById<TextView>(R.id.tv_address).text.let { it.isNotEmpty() && it != h.getString(R.string.loading_address) } }
    }

    @Test
    fun alarmHistoryListsKindTimeAndAddress() {
        val a = alarmHistory()
        waitUntil { rows(a) > 0 }
        // Car 1's seed alarms: codes 1, 14 and 2.
        assertEquals(3, rows(a))
        val kinds = a.resources.getStringArray(R.array.alarms)
        val list = a.findViewById<RecyclerView>(R.id.rcv_history_detail)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Alarm kinds index the alarms string array by code, so the first row, code 1, shows
        // kinds[1].
        assertEquals(kinds[1], first.findViewById<TextView>(R.id.tv_stats).text.toString())
        assertTrue(first.findViewById<TextView>(R.id.tv_time).text.isNotEmpty())
        waitUntil { a.findViewById<TextView>(R.id.tv_address).text.let { it.isNotEmpty() && it != a.getString(R.string.loading_address) } }
    }

    @Test
    fun stopsLongerThanThreeMinutesBetweenStartAndEnd() {
        fun p(time: String, speed: Int) = Position().apply { gpstime = "2024-03-05 $time"; this.speed = speed }
        val stops = listOf(p("09:00:00", 30), p("09:01:00", 0), p("09:03:00", 20), // 2 min: too short
                p("09:05:00", 0), p("09:10:00", 0), p("09:15:00", 40), // 10 min
                p("09:20:00", 0), p("09:30:00", 0)) // ends stopped: 10 min up to the last fix
                .parseStopInfosWithStartEndPostion
        // Trace: the stop from 09:01 to 09:03 lasts 2 minutes and is dropped. The stop at index 3
        // runs 09:05–09:15 for 10 minutes. The stop at index 6 runs from 09:20 to the last fix at
        // 09:30 for 10 minutes. Indexes 0 and 7 are the start and end entries, with time 0.
        assertEquals(listOf(0 to 0L, 3 to 10L, 6 to 10L, 7 to 0L), stops.map { it.index to it.time / 60_000 })
        // An empty list yields no entries, not even the start and end.
        assertTrue(emptyList<Position>().parseStopInfosWithStartEndPostion.isEmpty())
    }

    @Test
    fun emptyPeriodsAndBadRange() {
        val h = history()
        // An end before the start is refused on the phone with a tip, and the list keeps its 31
        // rows.
        query(h, R.id.tv_history_query, "2020-01-01", "10:00:00", "09:00:00")
        assertEquals(h.getString(R.string.selectDate_dateTip1), ShadowToast.getTextOfLatestToast())
        assertEquals(31, rows(h))

        // A valid day with no data empties the positions, the list and the map, and shows
        // track_empty.
        query(h, R.id.tv_history_query, "2020-01-01", "00:00:00", "23:59:59")
        waitUntil { h.positions.isEmpty() }
        assertEquals(h.getString(R.string.track_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(0, rows(h))
        assertTrue(h.map!!.polylines.isEmpty())

        val a = alarmHistory()
        waitUntil { rows(a) > 0 }
        // The same empty day on the alarm screen also clears its list.
        query(a, R.id.btn_query_history, "2020-01-01", "00:00:00", "23:59:59")
        waitUntil { rows(a) == 0 }
        assertEquals(a.getString(R.string.alarm_empty), ShadowToast.getTextOfLatestToast())
    }
}
