/*
 * Gson-mapped offline period with optional start and end strings and a numeric time.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

data class OffLine(
    @SerializedName("startTime") val startTime: String? = null,
    @SerializedName("endTime") val endTime: String? = null,
    @SerializedName("time") val time: Long = 0L
) {
    /**
     * Cuts the first ten characters; a non-null value shorter than ten throws.
     */
    fun displayScalStartTime(): String? {
        return startTime?.substring(10)
    }

    fun displayScalEndTime(): String? {
        return endTime?.substring(10)
    }
}
