// Stands in for the protocol adapter type of the maker's BLE SDK (com.norrerix.tbitblesdk), which
// is not served: the app hands one to TbitBle.initialize, and the SDK turns plain text into what
// goes over the air with it.
package com.norrerix.tbitblesdk.protocol;

public interface ProtocolAdapter {

    String encrypt(String plain);
}
