/*
 * Robolectric tests of the main activity's navigation: it starts on the home screen with its
 * database file created, each drawer item puts its fragment in the frame and sets the title, back
 * closes an open drawer without finishing the activity, and the about screen's three buttons and
 * logo start view intents for their links.
 */
package lorvolia.map4it_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import lorvolia.map4it_android.fragments.aboutFragment;
import lorvolia.map4it_android.fragments.homeFragment;
import lorvolia.map4it_android.fragments.savedTraceroutesFragment;
import lorvolia.map4it_android.fragments.tracerouteMapFragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;

import org.junit.Test;

public class mainActivityTest extends robolectricTest {

    @Test
    public void startsOnHomeAndEachDrawerItemShowsItsScreen() {
        launch();
        assertTrue(shown() instanceof homeFragment);
        assertEquals("Home", activity.getTitle().toString());
        // One child shows that a single fragment view sits in the frame after start.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frame_layout)).getChildCount());
        // The file exists right after launch, so the activity opens its database during setup.
        assertTrue(activity.getDatabasePath("map4it").exists());

        assertTrue(show(R.id.menuItem_traceroute) instanceof tracerouteMapFragment);
        assertEquals("Traceroute", activity.getTitle().toString());
        assertTrue(show(R.id.menuItem_savedTraceroutes) instanceof savedTraceroutesFragment);
        assertEquals("Saved traceroutes", activity.getTitle().toString());
        assertTrue(show(R.id.menuItem_about) instanceof aboutFragment);
        assertEquals("About", activity.getTitle().toString());
        // Going back to home last checks that a screen can be shown again after others have
        // replaced it.
        assertTrue(show(R.id.menuItem_home) instanceof homeFragment);
        assertEquals("Home", activity.getTitle().toString());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        idle();
        drawer.computeScroll(); // what the next frame would do: settle the closing animation
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The drawer consumed back, so the activity keeps running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutButtonsAndLogoOpenTheirLinks() {
        launch();
        show(R.id.menuItem_about);
        int[] views = {R.id.button_alexparedesovh, R.id.button_github, R.id.button_esedsl, R.id.imageView_esed};
        // The logo and the third button share one link, so both arrays line up index by index.
        String[] links = {aboutFragment.LINK_DEVELOPER_WEBPAGE, aboutFragment.LINK_DEVELOPER_GITHUB,
                aboutFragment.LINK_POWEREDBY_WEBPAGE, aboutFragment.LINK_POWEREDBY_WEBPAGE};
        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass reads only the
            // one its own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[i], intent.getDataString());
        }
    }
}
