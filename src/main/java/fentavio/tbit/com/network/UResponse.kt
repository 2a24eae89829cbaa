package fentavio.tbit.com.network

/**
 * 服务器统一返回：isSuccess 为 false 时 message 是给用户看的错误信息
 */
class UResponse<T>(val isSuccess: Boolean, val message: String?, val data: T?)

/**
 * Reply without a payload; data is always null.
 */
fun UResponse(isSuccess: Boolean, message: String?): UResponse<Any> = UResponse<Any>(isSuccess, message, null)
