/*
 * Gson model of totals for one carID: alarm, speed and offline counts, plus mileage. offLineCount
 * is a Long, the rest are Int, and all default to 0.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class AllStat(

	@field:SerializedName("alarmCount")
	val alarmCount: Int = 0,

	@field:SerializedName("carID")
	val carID: Int = 0,

	@field:SerializedName("mileage")
	val mileage: Int = 0,

	@field:SerializedName("offLineCount")
	val offLineCount: Long = 0,

	@field:SerializedName("speedCount")
	val speedCount: Int = 0
)
