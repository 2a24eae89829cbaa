/*
 * Interpolates between two positions for Android property animations. Latitude changes linearly.
 * Longitude takes the shorter way, including across the 180° meridian. The result is a new
 * Position that keeps every other field of the start value.
 */
package fentavio.tbit.com.gpsKotlin.animator

import android.animation.TypeEvaluator
import fentavio.tbit.com.network.entity.Position

class PositionEvaluator : TypeEvaluator<Position> {

    override fun evaluate(fraction: Float, startValue: Position, endValue: Position): Position {
        //复制点坐标
        return copy(
            startValue,
            getProgressLatitude(startValue, endValue, fraction),
            getProgressLongitude(startValue, endValue, fraction)
        )
    }

    /**
     * 获取动画中间每一步的纬度值
     *
     * @param startValue
     * @param endValue
     * @param fraction
     */
    private fun getProgressLatitude(startValue: Position, endValue: Position, fraction: Float): Double {
        // Linear: fraction 0 gives the start latitude, and 1 gives the end latitude.
        return startValue.lat + (endValue.lat - startValue.lat) * fraction
    }

    /**
     * 获取动画中间每一步的经度值
     *
     * @param startValue
     * @param endValue
     * @param fraction
     */
    private fun getProgressLongitude(startValue: Position, endValue: Position, fraction: Float): Double {
        // When the ends are 180° or more apart, one end is shifted by 360 so the shorter arc is
        // used; start 170 and end -170 differ by -340, so end becomes 190.
        var longitudeStart = startValue.lng
        var longitudeEnd = endValue.lng
        //处理经度超过180度
        if (longitudeEnd - longitudeStart >= 180) {
            longitudeStart += 360.0
        } else if (longitudeEnd - longitudeStart < -180) {
            longitudeEnd += 360.0
        }

        var longitude = longitudeStart + (longitudeEnd - longitudeStart) * fraction
        // Brings the result back below 180: in that example, fraction 0.5 gives 180, which is
        // returned as -180.
        if (longitude >= 180) longitude -= 360.0
        return longitude
    }

    /**
     * 获取Position
     *
     * @param original  Position 原型
     * @param latitude  需要修改的纬度
     * @param longitude 需要修改的经度
     * @return 返回修改后的Position
     */
    private fun copy(original: Position, latitude: Double, longitude: Double): Position {
        // A new object is built so startValue is not modified; only lat and lng differ from the
        // original.
        val copy = Position()
        copy.carId = original.carId
        copy.gpstime = original.gpstime
        copy.pointed = original.pointed
        copy.lng = longitude
        copy.lat = latitude
        copy.speed = original.speed
        copy.direction = original.direction
        copy.scode = original.scode
        copy.acode = original.acode
        copy.mileage = original.mileage
        copy.stopTime = original.stopTime
        copy.strGGPV = original.strGGPV
        copy.addressDesc = original.addressDesc
        copy.isOnline = original.isOnline
        return copy
    }

}
