package fentavio.tbit.com.gpsKotlin.utils

import fentavio.tbit.com.network.entity.Position

/**
 * The call forms the screens use for the properties in PositionUtil.kt. They live in their own
 * file because each compiles to the same JVM method as the property's getter.
 */
fun Position.getBatteryInfo() = batteryInfo

fun Position.getDisplayALarmStats() = displayALarmStats

fun Position.getDisplayCarIconId() = displayCarIconId

fun getDisplayCarState(position: Position) = position.displayCarState

fun getGpsLevel(position: Position) = position.gpsLevel

fun getGmsLevel(position: Position) = position.gmsLevel

fun List<Position>.getParseStopInfosWithStartEndPostion() = parseStopInfosWithStartEndPostion

fun Position.isSleep() = isSleep

@JvmName("isSleepOf")
fun isSleep(position: Position) = position.isSleep
