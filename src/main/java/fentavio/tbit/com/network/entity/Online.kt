/*
 * Gson-mapped online state of one car with speed and an scode string, all defaulted.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class Online(
    @SerializedName("carId") val carId: Int = 0,
    @SerializedName("isOnline") val isOnline: Boolean = false,
    @SerializedName("speed") val speed: Int = 0,
    @SerializedName("scode") val scode: String? = null
)
