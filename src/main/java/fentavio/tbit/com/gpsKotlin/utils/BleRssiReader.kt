/*
 * Scans for BLE advertisements whose bytes contain the encrypted device id and reports an averaged
 * signal strength. Matching results are posted to the main thread, where the last ten readings are
 * kept and averaged. The listener gets that average, or null once the readings are cleared. A
 * five-second timer, restarted by each match, clears the readings when the device goes quiet, and
 * stop ends the scan and clears them too.
 */
package fentavio.tbit.com.gpsKotlin.utils

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.blankj.utilcode.util.ConvertUtils
import com.norrerix.tbitblesdk.Bike.TbitBle
import com.norrerix.tbitblesdk.Bike.util.BikeUtil
import com.norrerix.tbitblesdk.bluetooth.scanner.ScannerCallback

//监听扫描到的ble设备的信号强度
class BleRssiReader {
    private var encryptDeviceId: ByteArray = ByteArray(0)
    private val handler = Handler(Looper.getMainLooper())

    private val rssis = mutableListOf<Int>()

    var onRssiChangeListener: (Int?) -> Unit = {}

    private val resetRssiRunnable = Runnable {
        setRssi(null)
    }

    /**
     * Integer mean of the kept readings: -60, -70 and -71 sum to -201, which divides to -67; null
     * when no readings are kept.
     */
    val rssi: Int?
        get() = if (rssis.isEmpty()) null else rssis.reduce { acc, i -> acc + i }.div(rssis.size)

    private fun setRssi(value: Int?) {
        if (value == null) {
            rssis.clear()
        } else {
            rssis.add(value)
            // Keeps only the ten newest readings by dropping the oldest.
            if (rssis.size > 10) {
                rssis.removeAt(0)
            }
        }
        onRssiChangeListener.invoke(rssi)
    }

    fun start(deviceId: String) {
        // Byte pattern searched for in each advertisement; it is empty if the hex conversion
        // returns null.
        encryptDeviceId = ConvertUtils.hexString2Bytes(BikeUtil.encryptStr(deviceId) + "F") ?: byteArrayOf()
        TbitBle.startScan(object : ScannerCallback {
            override fun onScanStart() {
                Log.d("BroadcastAD", "onScanStart: ")
            }

            override fun onScanStop() {
                Log.d("BroadcastAD", "onScanStop: ")
            }

            override fun onScanCanceled() {
                Log.d("BroadcastAD", "onScanCanceled: ")
            }

            override fun onDeviceFounded(bluetoothDevice: BluetoothDevice, rssi: Int, bytes: ByteArray) {
                Log.d("BroadcastAD", "onDeviceFounded1: " + bluetoothDevice.address)
                if (isSubArray(bytes, encryptDeviceId)) {
                    Log.d("BroadcastAD", "onDeviceFounded2: " + rssi)
                    handler.post {
                        setRssi(rssi)
                    }
                    // Restarting the timer means the readings are cleared only after five seconds
                    // without a match.
                    handler.removeCallbacks(resetRssiRunnable)
                    handler.postDelayed(resetRssiRunnable, 5000)
                }
            }
        }, 4611686018427387903L)
    }

    fun stop() {
        TbitBle.stopScan()
        handler.removeCallbacksAndMessages(null)
        setRssi(null)
    }

    private fun isSubArray(array: ByteArray, subArray: ByteArray): Boolean = when {
        array.size < subArray.size -> false
        else -> (0..array.size - subArray.size).any { array.equals(it, subArray, 0, subArray.size) }
    }

    // 比较两个数组中从各自起始位置开始的length个字节
    private fun ByteArray.equals(a1Pos: Int, a2: ByteArray, a2Pos: Int, length: Int): Boolean {
        for (i in 0 until length) {
            if (this[a1Pos + i] != a2[a2Pos + i])
                return false
        }
        return true
    }

}
