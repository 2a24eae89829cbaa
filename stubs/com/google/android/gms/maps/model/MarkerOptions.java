// Stands in for Google Maps' MarkerOptions (play-services-maps): the settings of a marker to add.
package com.google.android.gms.maps.model;

/**
 * Lacks Google's title, snippet, anchor, alpha and flat options.
 */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float rotation;
    float zIndex;
    boolean draggable;
    boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
