// Stands in for Google Maps' MapFragment (play-services-maps), which never delivers a map without
// the Google Play services app: a plain, empty view whose map is handed out by getMapAsync. A tap
// on the view is a map click at the camera target.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        // Taps click the camera target; Google Maps reports the tapped point.
        view.setOnClickListener(v -> map.click(map.getCameraPosition().target));
        return view;
    }

    /** The map is delivered on the main thread after the current message, as a ready map would be. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
