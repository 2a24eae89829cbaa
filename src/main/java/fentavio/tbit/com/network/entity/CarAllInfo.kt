/*
 * Holds one vehicle record decoded from JSON by Gson, with each property bound to the identically
 * named key through @SerializedName. It carries only data and no behaviour, so callers read the
 * fields after parsing; teamId, id and type default to 0, while every text field defaults to null.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor
 * that Gson can use, so a key absent from the JSON leaves its property at that default and a 0
 * cannot be told apart from a missing number.
 */
data class CarAllInfo(
    @SerializedName("teamId")
    val teamId:Int=0,
    @SerializedName("id")
    val id:Int=0,
    @SerializedName("no")
    val no:String?=null,
    @SerializedName("buyTime")
    val buyTime:String?=null,
    @SerializedName("driverTel")
    val driverTel:String?=null,
    @SerializedName("machineNO")
    val machineNO:String?=null,
    @SerializedName("sim")
    val sim:String?=null,
    @SerializedName("carType")
    val carType:String?=null,
    @SerializedName("brand")
    val brand:String?=null,
    @SerializedName("color")
    val color:String?=null,
    @SerializedName("installPlace")
    val installPlace:String?=null,
    @SerializedName("installPerson")
    val installPerson:String?=null,
    @SerializedName("businessPerson")
    val businessPerson:String?=null,
    @SerializedName("remark")
    val remark:String?=null,
    @SerializedName("driverAddress")
    val driverAddress:String?=null,
    @SerializedName("driverFax")
    val driverFax:String?=null,
    @SerializedName("driverCompany")
    val driverCompany:String?=null,
    @SerializedName("specialRequest")
    val specialRequest:String?=null,
    @SerializedName("driverRemark")
    val driverRemark:String?=null,
    @SerializedName("driverEmail")
    val driverEmail:String?=null,
    @SerializedName("joinTime")
    val joinTime:String?=null,
    @SerializedName("overServiceTime")
    val overServiceTime:String?=null,
    @SerializedName("type")
    val type:Int=0,
    @SerializedName("driver")
    val driver:String?=null,
    @SerializedName("password")
    val password:String?=null
)
