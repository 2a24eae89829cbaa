// Stands in for Google Maps' StreetViewSource (play-services-maps): which imagery a panorama may use.
package com.google.android.gms.maps.model;

public final class StreetViewSource {
    public static final StreetViewSource OUTDOOR = new StreetViewSource();

    private StreetViewSource() {
    }
}
