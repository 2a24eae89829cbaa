@file:JvmName("TransProvincialAlarmKt")

package fentavio.tbit.com.gpsKotlin.alarm

import com.blankj.utilcode.util.Utils
import fentavio.tbit.com.gpsKotlin.R

/**
 * Looked up by index from alarm extras, with entry 0 serving as the fallback for unknown indices.
 */
val citys = Utils.getApp().resources.getStringArray(R.array.citys)
