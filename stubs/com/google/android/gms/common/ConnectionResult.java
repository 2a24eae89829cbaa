// Stands in for Google Play services' ConnectionResult (play-services-base). Nothing here connects
// to Google Play services, so none is ever made; the type exists for the listener signature.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
