/*
 * Gson-mapped record linking an id, a car id and a car number to a boolean guard flag.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class GuardInfo(
    @SerializedName("id") val id: Int,
    @SerializedName("carId") val carId: Int,
    @SerializedName("carNo") val carNo: String,
    @SerializedName("isGuard") val isGuard: Boolean
)
