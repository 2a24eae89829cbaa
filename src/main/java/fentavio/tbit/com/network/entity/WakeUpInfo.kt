/*
 * Gson fills the SIM number and wake-up SMS text; setters are private, so outside code only reads
 * them.
 */
package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

class WakeUpInfo {
    /**
     * sim卡号
     */
    @SerializedName("simNo")
    var simNo: String? = null
        private set

    /**
     * 唤醒短信内容
     */
    @SerializedName("smsContent")
    var smsContent: String? = null
        private set
}
