/*
 * Gson model carrying the raw "alarm" string, null when absent.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class AlarmConfigInfo(

	@field:SerializedName("alarm")
	val alarm: String? = null
)
