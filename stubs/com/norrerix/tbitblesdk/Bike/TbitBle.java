// Stands in for TbitBle, the entry of the maker's BLE SDK (com.norrerix.tbitblesdk), which is not
// served, and for the Bluetooth radio under it: a plain stand-in device. It takes the SDK's
// commands (initialize, scan, stop, destroy), and what the radio hears is fed to it with
// advertise(address, rssi, record), which a running scan reports to its callback.
package com.norrerix.tbitblesdk.Bike;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.SystemClock;

import com.norrerix.tbitblesdk.bluetooth.scanner.ScannerCallback;
import com.norrerix.tbitblesdk.protocol.ProtocolAdapter;

public final class TbitBle {
    private static Context sContext;
    private static ProtocolAdapter sProtocolAdapter;
    private static volatile ScannerCallback sScannerCallback;
    private static long sScanStart;
    private static long sScanTimeout;

    private TbitBle() {
    }

    public static void initialize(Context context, ProtocolAdapter adapter) {
        sContext = context.getApplicationContext();
        sProtocolAdapter = adapter;
    }

    public static ProtocolAdapter getProtocolAdapter() {
        return sProtocolAdapter;
    }

    public static void destroy() {
        stopScan();
        sContext = null;
        sProtocolAdapter = null;
    }

    /** Starts a scan that ends after timeout ms; a running scan is cancelled first. Returns 0. */
    public static int startScan(ScannerCallback callback, long timeout) {
        stopScan();
        sScanStart = SystemClock.elapsedRealtime();
        sScanTimeout = timeout;
        sScannerCallback = callback;
        callback.onScanStart();
        return 0;
    }

    public static void stopScan() {
        ScannerCallback callback = sScannerCallback;
        sScannerCallback = null;
        if (callback != null) callback.onScanCanceled();
    }

    /** The stand-in radio: the device at address sends its advertisement record, heard at rssi. */
    public static void advertise(String address, int rssi, byte[] record) {
        ScannerCallback callback = sScannerCallback;
        if (callback == null) return;
        if (SystemClock.elapsedRealtime() - sScanStart >= sScanTimeout) {
            sScannerCallback = null;
            callback.onScanStop();
            return;
        }
        BluetoothManager manager = (BluetoothManager) sContext.getSystemService(Context.BLUETOOTH_SERVICE);
        callback.onDeviceFounded(manager.getAdapter().getRemoteDevice(address), rssi, record);
    }
}
