// Stand-in for the Maps SDK's Marker (play-services-maps): a marker on the stand-in map, made by
// GoogleMap.addMarker and drawn by MapView as a labelled dot.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
