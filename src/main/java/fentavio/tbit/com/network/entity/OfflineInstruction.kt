/*
 * Record of a parameter for one car, with its value, times, completion time and result, all
 * defaulted.
 */
package fentavio.tbit.com.network.entity

data class OfflineInstruction(
    val recordID: Int = 0,
    val carID: Int = 0,
    val paramType: Int = 0,
    val paramName: String? = null,
    val paramValue: String? = null,
    val paramTimes: Int = 0,
    val completeDt: String? = null,
    val paramRet: Int = 0
)
