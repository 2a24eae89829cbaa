package fentavio.tbit.com.network.entity

import com.google.gson.annotations.SerializedName

/**
 * 一页消息；少于请求的 pageSize 条即最后一页
 */
data class MessagePage(@SerializedName("data") val data: List<Message> = emptyList())
