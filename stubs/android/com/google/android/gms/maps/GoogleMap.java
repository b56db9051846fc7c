// Stand-in for the Maps SDK's GoogleMap (play-services-maps): the markers and the camera of one
// stand-in MapView, which redraws on each change.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    final List<Marker> markers = new ArrayList<>();
    CameraUpdate camera = new CameraUpdate(new LatLng(0, 0), 2);
    private final MapView view;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        // A null position is kept here; the real map throws for it.
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        view.invalidate();
    }
}
