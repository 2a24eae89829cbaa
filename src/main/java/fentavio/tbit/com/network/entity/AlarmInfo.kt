/*
 * Gson model for one alarm record: description and time text, plus lo and la numbers that default
 * to 0.0.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class AlarmInfo(

	@field:SerializedName("desc")
	val desc: String? = null,

	@field:SerializedName("lo")
	val lo: Double = 0.0,

	@field:SerializedName("la")
	val la: Double = 0.0,

	@field:SerializedName("time")
	val time: String? = null
)
