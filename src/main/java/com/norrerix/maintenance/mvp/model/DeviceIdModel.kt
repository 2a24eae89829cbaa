/*
 * Gives a device id that is created once and then reused from SharedPreferences. It uses the IMEI
 * on Android P and older, and a random UUID on newer versions.
 */
package com.norrerix.maintenance.mvp.model

import android.os.Build
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SPUtils
import java.util.UUID
import fentavio.tbit.com.core.config.SpKey

object DeviceIdModel {

    /**
     * Assigning this also writes the value back to SharedPreferences under SpKey.DEVICE_ID.
     */
    private var deviceIdInternal = SPUtils.getInstance().getString(SpKey.DEVICE_ID)
        set(value) {
            field = value
            SPUtils.getInstance().put(SpKey.DEVICE_ID, value)
        }

    fun getDeviceId(): String? {
        // An empty stored value leads to a new id. If creation returns null, null is returned and
        // nothing is stored.
        return (deviceIdInternal.takeIf { it.isNotEmpty() }
            ?: createDeviceId()?.apply {
                deviceIdInternal = this
            })
    }

    private fun createDeviceId(): String? {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            PhoneUtils.getIMEI()
        } else {
            UUID.randomUUID().toString()
        }
    }
}
