package lorvolia.map4it_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import lorvolia.map4it_android.activities.mainActivity;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Runs the app from mainActivity; the traceroute and shared-trace tests need the stand-in server
 * of stubs/server, which the Maven build starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class robolectricTest {

    protected mainActivity activity;

    protected void launch() {
        activity = Robolectric.buildActivity(mainActivity.class).setup().get();
        idle();
    }

    /** Picks a drawer item as a user would, and returns the fragment then shown. */
    protected Fragment show(int menuItemId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(menuItemId, 0);
        idle();
        return shown();
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** The map of the traceroute screen now shown. */
    protected GoogleMap map() {
        final GoogleMap[] map = new GoogleMap[1];
        SupportMapFragment mapFragment = (SupportMapFragment) shown().getChildFragmentManager().findFragmentById(R.id.map_fragment);
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    /** Where the stand-in's geoip-lite places this IP. */
    protected static LatLng located(String ip) throws Exception {
        URL url = new URL(System.getProperty("map4it.geolocationUrl") + ip);
        JSONObject json = new JSONObject(new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next());
        return new LatLng(json.getDouble("latitude"), json.getDouble("longitude"));
    }

    /** Types the address, presses Traceroute and waits for the trace to finish. */
    protected void trace(String address) throws Exception {
        ((EditText) activity.findViewById(R.id.editText_address)).setText(address);
        Button button = activity.findViewById(R.id.button_traceroute);
        button.performClick();
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        assertEquals("Traceroute", button.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_saveTraceroute).getVisibility());
        assertEquals(activity.getString(R.string.status_traceroute_close), ((TextView) activity.findViewById(R.id.textView_status)).getText().toString());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper while the app's background threads work, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            idle();
        }
    }
}
