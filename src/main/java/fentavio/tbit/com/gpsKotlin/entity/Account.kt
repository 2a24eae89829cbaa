package fentavio.tbit.com.gpsKotlin.entity

/**
 * 登录用户的登录账号信息
 * @property name String
 * @property password String
 */
data class Account(val name:String = "",val password:String="")
