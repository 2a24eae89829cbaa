// Stands in for the scan callback of the maker's BLE SDK (com.norrerix.tbitblesdk), which is not
// served: what a running scan reports, from start to stop or cancel, and each advertisement heard.
package com.norrerix.tbitblesdk.bluetooth.scanner;

import android.bluetooth.BluetoothDevice;

public interface ScannerCallback {

    void onScanStart();

    void onScanStop();

    void onScanCanceled();

    void onDeviceFounded(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes);
}
