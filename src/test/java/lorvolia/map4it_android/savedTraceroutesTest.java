package lorvolia.map4it_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import lorvolia.map4it_android.db.map4itDBHelper;
import lorvolia.map4it_android.db.map4itDataSource;
import lorvolia.map4it_android.db.savedTraceroute;
import lorvolia.map4it_android.fragments.savedTraceroutesFragment;
import lorvolia.map4it_android.fragments.tracerouteMapFragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class savedTraceroutesTest extends robolectricTest {

    /**
     * Gives the row view at this index, or null when the RecyclerView has no child there.
     */
    View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView_savedTraceroutes)).getChildAt(position);
    }

    /**
     * Share ids of every stored row, in the order getAllSavedTraceroutes returns them.
     */
    List<String> shareIds() {
        List<String> shareIds = new ArrayList<>();
        for (savedTraceroute savedTraceroute : activity.getDataSource().getAllSavedTraceroutes())
            shareIds.add(savedTraceroute.getShareId());
        return shareIds;
    }

    @Test
    public void savedTracesAreListedSharedRemovedAndRefreshed() throws Exception {
        launch();
        show(R.id.menuItem_traceroute);
        Button save = activity.findViewById(R.id.button_saveTraceroute);
        save.performClick(); // before any trace has closed: nothing is stored
        assertEquals(0, shareIds().size());
        for (String address : new String[]{"8.8.8.8", "9.9.9.9"}) {
            trace(address);
            save.performClick();
            // Saving hides the button; trace() expects it visible again once the next trace
            // closes.
            assertEquals(View.GONE, save.getVisibility());
        }
        List<savedTraceroute> saved = activity.getDataSource().getAllSavedTraceroutes();
        // Rows come back in insertion order, so the second save sits at index 1.
        assertEquals("9.9.9.9", saved.get(1).getAddress());

        savedTraceroutesFragment fragment = (savedTraceroutesFragment) show(R.id.menuItem_savedTraceroutes);
        assertEquals("8.8.8.8", ((TextView) row(0).findViewById(R.id.savedTraceroute_address)).getText().toString());
        assertEquals(saved.get(1).getShareId(), ((TextView) row(1).findViewById(R.id.savedTraceroute_shareId)).getText().toString());

        // The share text must name the address and end with the share id as a traceid parameter.
        row(1).findViewById(R.id.savedTraceroute_button_share).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("9.9.9.9") && text.endsWith("traceid=" + saved.get(1).getShareId()));

        row(0).findViewById(R.id.savedTraceroute_button_remove).performClick();
        idle();
        // Removing row 0 deletes the first save from the database, so the list shrinks to one row
        // and position 1 holds no view.
        assertEquals(Arrays.asList(saved.get(1).getShareId()), shareIds());
        assertNull(row(1));

        // Inserted straight into the data source with id 0 and no date, so the list shows it only
        // after the refresh below, after the surviving row.
        activity.getDataSource().newSavedTraceroute(new savedTraceroute(0, "example.org", "abc1234", null));
        fragment.onRefresh(); // what the pull gesture calls
        idle();
        assertEquals("example.org", ((TextView) row(1).findViewById(R.id.savedTraceroute_address)).getText().toString());
    }

    @Test
    public void loadRedrawsTheSharedTraceWithoutItsStarHops() throws Exception {
        launch();
        activity.getDataSource().newSavedTraceroute(new savedTraceroute(0, "demo-isp.example", "KUQ8kl1", null));
        show(R.id.menuItem_savedTraceroutes);
        row(0).findViewById(R.id.savedTraceroute_button_load).performClick();
        idle();
        assertTrue(shown() instanceof tracerouteMapFragment);
        Button button = activity.findViewById(R.id.button_traceroute);
        // Loading runs with the Traceroute button disabled, so once it is enabled again the redraw
        // has finished.
        waitFor(button::isEnabled);

        GoogleMap map = map();
        String[] hops = {"193.0.14.129", "8.8.8.8", "202.12.27.33"};
        assertEquals(hops.length, map.getMarkers().size());
        assertEquals(hops.length, map.getPolylines().size());
        for (int i = 0; i < hops.length; i++) {
            assertEquals(hops[i], map.getMarkers().get(i).getTitle());
            assertEquals(located(hops[i]), map.getMarkers().get(i).getPosition());
        }
        List<LatLng> line = Arrays.asList(located(hops[0]), located(hops[1]));
        assertEquals(line, map.getPolylines().get(1).getPoints());
    }

    @Test
    public void loadOfAMissingOrMalformedTraceStillFinishes() throws Exception {
        launch();
        // The stand-in answers 404 for an unknown share id, and "broken1" is stored as no array.
        String[] shareIds = {"missing", "broken1"};
        // Each pass adds a row, reopens the list and loads row i, which is the row just added
        // because rows keep insertion order.
        for (int i = 0; i < shareIds.length; i++) {
            activity.getDataSource().newSavedTraceroute(new savedTraceroute(0, "example.org", shareIds[i], null));
            show(R.id.menuItem_savedTraceroutes);
            row(i).findViewById(R.id.savedTraceroute_button_load).performClick();
            idle();
            waitFor(((Button) activity.findViewById(R.id.button_traceroute))::isEnabled);
            // Neither failure draws a marker, and the button still comes back enabled.
            assertEquals(0, map().getMarkers().size());
        }
    }

    @Test
    public void upgradeFromVersionOneAddsTheDemoRows() {
        // A version-1 database file is built by hand before launch, so the app's helper finds it
        // and runs its upgrade.
        File file = RuntimeEnvironment.getApplication().getDatabasePath(map4itDBHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE saved_traceroutes(ID INTEGER PRIMARY KEY AUTOINCREMENT, ADDRESS TEXT NOT NULL, SHAREID TEXT NOT NULL, SAVEDATE TEXT NOT NULL)");
        db.setVersion(1);
        db.close();
        launch();
        // After the upgrade the rows are exactly the three demo share ids, in this order.
        assertEquals(Arrays.asList("KUQ8kl1", "P016uZb", "NYnWoZ9"), shareIds());
    }

    @Test
    public void dataSourceReportsErrorCodesInsteadOfThrowing() {
        // Uses a fresh helper on its own, with no activity launched.
        map4itDataSource dataSource = new map4itDataSource(new map4itDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
        // Removing id 7, which was never stored, returns code 2 instead of throwing.
        assertEquals(2, dataSource.removeSavedTraceroute(new savedTraceroute(7, "example.org", "abc1234", null)));
        // A null address makes the insert fail, reported as ERROR_NEW_SAVEDTRACEROUTE, and no row
        // is stored.
        assertEquals(map4itDataSource.ERROR_NEW_SAVEDTRACEROUTE, dataSource.newSavedTraceroute(new savedTraceroute(0, null, "abc1234", null)));
        assertEquals(0, dataSource.getAllSavedTraceroutes().size());
    }
}
