// Stands in for Google Maps' StreetViewPanorama (play-services-maps): shows no imagery, keeps the
// position and source asked for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewSource;

public class StreetViewPanorama {
    private LatLng position;
    private StreetViewSource source;

    public void setPosition(LatLng position, StreetViewSource source) {
        this.position = position;
        this.source = source;
    }

    public LatLng getPosition() {
        return position;
    }

    public StreetViewSource getSource() {
        return source;
    }
}
