/*
 * Gson-mapped pair of a count and a dimension value.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class MileageStat(
    @SerializedName("count") val count: Int,
    @SerializedName("dimension") val dimension: Int
)
