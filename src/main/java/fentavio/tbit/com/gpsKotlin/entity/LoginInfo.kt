package fentavio.tbit.com.gpsKotlin.entity

/**
 * 登录保存的用户信息
 * @property remeber Boolean    是否记住密码
 * @property accounts MutableMap<String, Account>    所有登录账号
 */
class LoginInfo(var remeber:Boolean = false,val accounts : MutableMap<String,Account> = mutableMapOf())
