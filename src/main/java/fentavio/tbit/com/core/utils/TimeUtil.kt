/*
 * Calendar field shortcuts; month is zero-based, so January gives 0.
 */
package fentavio.tbit.com.core.utils

import java.util.Calendar

val Calendar.year
    get() = this.get(Calendar.YEAR)

val Calendar.month
    get() = this.get(Calendar.MONTH)

val Calendar.day
    get() = this.get(Calendar.DAY_OF_MONTH)
