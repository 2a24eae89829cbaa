/*
 * Gson-filled notification with content, time and state, which only deserialization can set.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

class Message {

    @SerializedName("notifyContent")
    var content: String? = null
        private set
    @SerializedName("pushTime")
    var time: String? = null
        private set
    @SerializedName("pushState")
    var state: Int? = null
        private set

    /**
     * Read only when state is exactly 2; null or any other value counts as unread.
     */
    val isRead: Boolean
        get() = state == 2
}
