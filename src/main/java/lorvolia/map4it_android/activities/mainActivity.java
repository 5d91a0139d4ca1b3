/*
 * Hosts a navigation drawer and swaps four screens in and out of one frame layout, each looked up
 * by a string key in a map filled once in onCreate. onCreate opens the writable database, wraps it
 * in a data source, gets the location service and shows the home screen. Fragments can reach the
 * data source and location manager through the public getters. Drawer selections turn menu ids
 * into map keys for loadFragment, and loadSavedTraceroute switches to the map screen before
 * handing it a stored record. Back first closes an open drawer and only otherwise does normal back
 * navigation.
 */
package lorvolia.map4it_android.activities;

import lorvolia.map4it_android.R;
import lorvolia.map4it_android.db.map4itDBHelper;
import lorvolia.map4it_android.db.map4itDataSource;
import lorvolia.map4it_android.db.savedTraceroute;
import lorvolia.map4it_android.fragments.aboutFragment;
import lorvolia.map4it_android.fragments.homeFragment;
import lorvolia.map4it_android.fragments.savedTraceroutesFragment;
import lorvolia.map4it_android.fragments.tracerouteMapFragment;

import android.app.ActionBar;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;

public class mainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static final String TAG = "XDXD";

    private map4itDBHelper db;
    private map4itDataSource dataSource;

    private LocationManager locationManager;

    private NavigationView navigationView;
    private FrameLayout frameLayout;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private ActionBar actionBar;
    /**
     * Each fragment is created once and reused, so switching back to a screen puts the same
     * instance into the frame again. Keys must match the strings used in onNavigationItemSelected
     * and loadSavedTraceroute.
     */
    private HashMap<String,Fragment> fragments;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        db = new map4itDBHelper(this);
        // The data source keeps this writable handle for the activity's lifetime, and every read
        // and write made through getDataSource goes to it.
        dataSource = new map4itDataSource(db.getWritableDatabase());

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to whether the drawer is currently open or
        // closed.
        toggle.syncState();

        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        fragmentManager = getSupportFragmentManager();
        frameLayout = findViewById(R.id.frame_layout);
        actionBar = getActionBar();
        fragments = new HashMap<>();
        fragments.put("tracerouteMapFragment",new tracerouteMapFragment());
        fragments.put("aboutFragment",new aboutFragment());
        fragments.put("homeFragment",new homeFragment());
        fragments.put("savedTraceroutesFragment",new savedTraceroutesFragment());
        // This must come last, because loadFragment needs fragmentManager, frameLayout and the
        // filled map.
        loadFragment("homeFragment");
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the back press for itself, so the activity is only left or popped
        // once the drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces whatever sits in the frame with the mapped instance and commits the transaction.
     * The key must be one of the four names put into the map in onCreate.
     */
    private void loadFragment( String fragment ) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(frameLayout.getId(),fragments.get(fragment));
        fragmentTransaction.commit();
    }

    @Override
    public boolean onNavigationItemSelected( MenuItem item ) {
        // An item id matched by no case leaves the key empty, and fragments.get then returns null
        // for it.
        String fragment = "";
        switch(item.getItemId()) {
            case R.id.menuItem_home:
                fragment = "homeFragment";
                break;
            case R.id.menuItem_traceroute:
                fragment = "tracerouteMapFragment";
                break;
            case R.id.menuItem_about:
                fragment = "aboutFragment";
                break;
            case R.id.menuItem_savedTraceroutes:
                fragment = "savedTraceroutesFragment";
                break;
        }
        Fragment nextFragment = fragments.get(fragment);
        // Compares by reference with the manager's primary navigation fragment, so the swap is
        // skipped when that instance is already the primary one.
        if ( fragmentManager.getPrimaryNavigationFragment() != nextFragment )
            loadFragment(fragment);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes whichever item was picked, and returning true marks the item as
        // selected in the drawer.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public map4itDataSource getDataSource() {
        return dataSource;
    }
    public LocationManager getLocationManager() { return locationManager; }

    /**
     * The map fragment is swapped into the frame first, and then the same cached instance from the
     * map receives the record through requestLoadSavedTraceroute.
     */
    public void loadSavedTraceroute( savedTraceroute savedTraceroute ) {
        loadFragment("tracerouteMapFragment");
        tracerouteMapFragment tracerouteMapFragment = (tracerouteMapFragment)fragments.get("tracerouteMapFragment");
        tracerouteMapFragment.requestLoadSavedTraceroute(savedTraceroute);
    }

}
