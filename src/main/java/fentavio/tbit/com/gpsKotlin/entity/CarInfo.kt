/*
 * Describes one car by id, number, machine number, alias and optional position, serialized by Gson
 * under same-named keys; defaults allow partial instances, as Glob builds.
 */
package fentavio.tbit.com.gpsKotlin.entity

import com.google.gson.annotations.SerializedName
import fentavio.tbit.com.network.entity.Position

data class CarInfo(
        @SerializedName(value = "carId")
        val carId: Int = 0,
        @SerializedName(value = "carNo")
        val carNo: String? = null,
        @SerializedName(value = "machineNo")
        val machineNo: String? = null,
        @SerializedName(value = "aliasName")
        val aliasName: String? = null,
        @SerializedName(value = "position")
        var position: Position? =null
)
