/*
 * Integer codes for the two user types, PERSION and TEAM.
 */
package fentavio.tbit.com.gpsKotlin.config

/**
 *
 * 用户类型
 *
 */
object UserType{

    val PERSION = 3

    val TEAM = 2
}
