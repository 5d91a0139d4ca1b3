// Stand-in for Google Maps (a renderer, not rebuilt here): it draws nothing, but keeps the markers
// and lines now on the map and the camera position, so a run can read what it would draw.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition;
    private float minZoom;

    public void setMinZoomPreference(float minZoom) {
        this.minZoom = minZoom;
    }

    /** A style is a JSON array of rules; false when it doesn't parse. */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            new JSONArray(style.json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition target = update.cameraPosition;
        cameraPosition = new CameraPosition(target.target, Math.max(minZoom, target.zoom));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }
}
