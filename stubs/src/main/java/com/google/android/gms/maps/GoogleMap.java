// Stand-in for Google Maps: draws nothing, records the markers and the last camera move.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate cameraUpdate;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /**
     * The listener is dropped, so marker clicks never reach it, unlike the real map.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        return new Marker();
    }

    public void moveCamera(CameraUpdate update) {
        cameraUpdate = update;
    }

    public List<MarkerOptions> getMarkers() {
        return new ArrayList<>(markers);
    }

    public CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }
}
