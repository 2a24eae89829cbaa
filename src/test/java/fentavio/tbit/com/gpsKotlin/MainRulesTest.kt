/*
 * Checks the display texts built from alarm codes and battery fields. AlarmFactory.create turns
 * one comma-separated alarm code into an alarm, or returns null, and toDisplayString renders that
 * alarm. The Position extensions displayALarmStats and batteryInfo render the acode and strGGPV
 * fields.
 */
package fentavio.tbit.com.gpsKotlin

import fentavio.tbit.com.gpsKotlin.alarm.AlarmFactory
import fentavio.tbit.com.gpsKotlin.utils.batteryInfo
import fentavio.tbit.com.gpsKotlin.utils.displayALarmStats
import fentavio.tbit.com.network.entity.Position
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The texts the main screen builds for alarms (its toasts and windows) and batteries. */
class MainRulesTest : AppTest() {
    /**
     * Returns null whenever AlarmFactory rejects the code, so unknown or malformed codes come out
     * as null rather than as text.
     */
    private fun alarm(code: String) = AlarmFactory.create(code)?.toDisplayString()

    @Test
    fun alarmKinds() {
        assertEquals("Alarm 3", alarm("3,9"))
        assertEquals("Cross-border alarm 14 Home out", alarm("14,Home,out"))
        assertEquals("Cross-region alarm[Unknown region>Unknown region]", alarm("26,0,x,5"))
        assertEquals("Cross-region alarm", alarm("26"))
        assertNull(alarm("27"))
        assertNull(alarm("x"))
        // An acode with two entries renders as a single string, with the two alarm texts joined by
        // one comma.
        assertEquals("Alarm 1,Cross-border alarm 14 1", Position().apply { acode = "1:14,1:99" }.displayALarmStats)
    }

    @Test
    fun batteryText() {
        val own = Position().apply { strGGPV = "44:BATV=4100,0,80,254" }.batteryInfo!!
        assertEquals("80%", own.displayBatteryPercent)
        assertNull(own.displayExtBatteryPercent)
        // A value of 255 in the own-battery slot is shown as N/A rather than as a percentage.
        assertEquals("N/A", Position().apply { strGGPV = "34:BATV=3900,12000,255,90" }.batteryInfo!!.displayBatteryPercent)
        // With only three values after BATV, no battery info is built at all.
        assertNull(Position().apply { strGGPV = "34:BATV=3900,12000,60" }.batteryInfo)
    }
}
