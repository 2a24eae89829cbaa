package fentavio.tbit.com.gpsKotlin

import com.norrerix.tbitblesdk.protocol.ProtocolAdapter

/**
 * The BLE SDK's protocol adapter. The device key is not part of this code, so text is handed on
 * as it is given.
 */
class SecretProtocolAdapter : ProtocolAdapter {
    /**
     * Identity: encrypt("abc") returns "abc" unchanged.
     */
    override fun encrypt(plain: String): String = plain
}
