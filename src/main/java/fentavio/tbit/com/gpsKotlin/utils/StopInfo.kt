package fentavio.tbit.com.gpsKotlin.utils

import fentavio.tbit.com.network.entity.Position

/**
 * A stop in a track: index of its first point in the track list, that point, and the stop's
 * length in milliseconds.
 */
data class StopInfo(val index: Int, val position: Position, val time: Long)
