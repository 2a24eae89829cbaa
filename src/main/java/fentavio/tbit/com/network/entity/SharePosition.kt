/*
 * Gson-mapped shared-position record holding a token, car id, alias, found flag and the Double
 * fields la and lo, all non-nullable.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class SharePosition(
    @SerializedName("token") val token: String,
    @SerializedName("carId") val carId: Int,
    @SerializedName("aliasName") val aliasName: String,
    @SerializedName("found") val found: Boolean,
    @SerializedName("la") val la: Double,
    @SerializedName("lo") val lo: Double
)
