package fentavio.tbit.com.core.utils

import java.util.Calendar

/**
 * Function forms of Calendar.year, .month (zero-based) and .day.
 */
fun getYear(c: Calendar) = c.year

fun getMonth(c: Calendar) = c.month

fun getDay(c: Calendar) = c.day

@JvmName("getYearOf")
fun Calendar.getYear() = year

@JvmName("getMonthOf")
fun Calendar.getMonth() = month

@JvmName("getDayOf")
fun Calendar.getDay() = day
