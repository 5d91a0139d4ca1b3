// Stand-in for Google Maps (a renderer, not rebuilt here): a marker on the map until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> map;
    private final LatLng position;
    private final String title;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        map.remove(this);
    }
}
