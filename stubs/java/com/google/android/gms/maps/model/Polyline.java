// Stand-in for Google Maps (a renderer, not rebuilt here): a line on the map until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {

    private final List<Polyline> map;
    private final List<LatLng> points;
    private final int color;

    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        this.points = options.points;
        this.color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        map.remove(this);
    }
}
