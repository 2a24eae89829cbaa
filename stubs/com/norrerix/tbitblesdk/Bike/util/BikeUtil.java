// Stands in for BikeUtil of the maker's BLE SDK (com.norrerix.tbitblesdk), which is not served:
// encryptStr gives the id a device advertises for a machine number, through the protocol adapter
// TbitBle was initialized with.
package com.norrerix.tbitblesdk.Bike.util;

import com.norrerix.tbitblesdk.Bike.TbitBle;

public final class BikeUtil {
    private BikeUtil() {
    }

    public static String encryptStr(String str) {
        return TbitBle.getProtocolAdapter().encrypt(str);
    }
}
