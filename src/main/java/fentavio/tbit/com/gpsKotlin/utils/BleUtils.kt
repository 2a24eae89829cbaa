/*
 * Bluetooth helpers. One asks the package manager whether the device declares Bluetooth LE
 * support, and the other fetches the adapter through BluetoothManager.
 */
package fentavio.tbit.com.gpsKotlin.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager

object BleUtils {
    /**
     * This checks only the declared system feature. It says nothing about whether Bluetooth is
     * switched on.
     */
    fun checkIfSupportBle(context: Context): Boolean =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    /**
     * Null when the device has no Bluetooth.
     */
    fun getAdapter(context: Context): BluetoothAdapter? =
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
}
