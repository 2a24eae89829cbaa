package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 员工对象（带账号的车辆信息）
 */
data class Staff(
    /** 员工id */
    @SerializedName("id") val id: Int = 0,
    /** 账号 */
    @SerializedName("machineNo") val machineNo: String? = null,
    /** 密码 */
    @SerializedName("password") val password: String? = null,
    /** 群组ID */
    @SerializedName("crowdId") val crowdId: Int = 0,
    /** 车辆ID */
    @SerializedName("carId") val carId: Int = 0,
    /** 车牌号码 */
    @SerializedName("carNo") val carNo: String? = null,
    /** 别名 */
    @SerializedName("aliasName") val aliasName: String? = null
) : Serializable
