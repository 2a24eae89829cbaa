// Stands in for Google Maps' CameraUpdate (play-services-maps): a camera move the stand-in
// GoogleMap applies at once (no animation is drawn).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int width, int height, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /**
     * A bounds update centres the box and takes the largest Web Mercator zoom (256 px tiles) at
     * which it fits into width x height less the padding, within zoom 2..21.
     */
    CameraPosition apply() {
        if (position != null) return position;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double zoom = Math.min(log2((width - 2.0 * padding) * 360 / (256 * lngSpan)),
                log2((height - 2.0 * padding) * 2 * Math.PI / (256 * latSpan)));
        // Clamped to 2..21 here; the library's own zoom limits depend on map type and place.
        zoom = Double.isNaN(zoom) ? 2 : Math.max(2, Math.min(21, zoom));
        return new CameraPosition(bounds.getCenter(), (float) zoom);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
