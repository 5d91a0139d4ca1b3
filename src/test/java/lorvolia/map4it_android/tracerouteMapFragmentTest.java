package lorvolia.map4it_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class tracerouteMapFragmentTest extends robolectricTest {

    @Test
    public void eachTraceDrawsItsLocatedHopsAndClearsTheTraceBefore() throws Exception {
        launch();
        show(R.id.menuItem_traceroute);
        // The same map object serves every trace below, so the counts prove the earlier trace was
        // cleared.
        GoogleMap map = map();
        for (String ip : new String[]{"8.8.8.8", "193.0.14.129"}) {
            trace(ip);
            LatLng position = located(ip);
            // A single IP gives one hop: one marker and one red line from its point to itself.
            assertEquals(1, map.getMarkers().size());
            Marker marker = map.getMarkers().get(0);
            assertEquals(ip, marker.getTitle());
            assertEquals(position, marker.getPosition());
            assertEquals(1, map.getPolylines().size());
            assertEquals(Arrays.asList(position, position), map.getPolylines().get(0).getPoints());
            assertEquals(Color.RED, map.getPolylines().get(0).getColor());
            // The camera centres on the hop.
            assertEquals(position, map.getCameraPosition().target);
        }

        // A hop that has no location draws nothing, and the trace still finishes.
        trace("192.168.1.1");
        assertEquals(0, map.getMarkers().size());
        assertEquals(0, map.getPolylines().size());
    }

    @Test
    public void myPositionMarkerOnlyWithALocationPermission() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.4);
        location.setLongitude(-3.7);
        // The last known GPS fix is set before launch so the app can read it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        launch();
        show(R.id.menuItem_traceroute);
        // Without the permission no marker is drawn, even though a fix exists.
        assertEquals(0, map().getMarkers().size());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The new activity checks the granted permission from its start.
        launch();
        show(R.id.menuItem_traceroute);
        Marker marker = map().getMarkers().get(0);
        assertEquals(activity.getString(R.string.myPos), marker.getTitle());
        assertEquals(new LatLng(40.4, -3.7), marker.getPosition());
    }
}
