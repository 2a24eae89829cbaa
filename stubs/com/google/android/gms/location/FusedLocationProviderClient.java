// Stands in for Google Play services' FusedLocationProviderClient (play-services-location), which
// locates only through the Google Play services app: one shared GPS device whose fix starts at a
// fixed point and is set with setMockLocation. Each registered callback gets the current fix when
// it registers and every new one after, on its looper, until it is removed.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final Map<LocationCallback, Looper> callbacks = new LinkedHashMap<>();
    private static Location location = new Location("fused");

    static {
        location.setLatitude(51.4769);
        location.setLongitude(-0.0005);
    }

    FusedLocationProviderClient() {
    }

    /** A null looper means the calling thread's (or the main) looper. */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Looper target = looper != null ? looper : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        synchronized (callbacks) {
            callbacks.put(callback, target);
        }
        deliver(callback, target, location);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Needs no setMockMode(true) first and returns no Task, unlike the library, where mock fixes
     * need mock mode.
     */
    public void setMockLocation(Location mockLocation) {
        Location fix = new Location(mockLocation);
        Map<LocationCallback, Looper> current;
        synchronized (callbacks) {
            location = fix;
            current = new LinkedHashMap<>(callbacks);
        }
        for (Map.Entry<LocationCallback, Looper> entry : current.entrySet()) {
            deliver(entry.getKey(), entry.getValue(), fix);
        }
    }

    private static void deliver(LocationCallback callback, Looper looper, Location fix) {
        new Handler(looper).post(() -> {
            boolean registered;
            synchronized (callbacks) {
                registered = callbacks.containsKey(callback);
            }
            if (registered) callback.onLocationResult(LocationResult.create(Collections.singletonList(new Location(fix))));
        });
    }
}
