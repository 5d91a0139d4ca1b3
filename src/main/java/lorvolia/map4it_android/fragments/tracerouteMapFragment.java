/*
 * Runs a traceroute through a WebSocketManager and draws each answered hop on a Google map as a
 * marker joined to the previous hop by a red geodesic line. A tap on the trace button clears the
 * map and sends the typed address, and the manager reports progress through the
 * iTracerouteWebSocket callbacks, which update the views inside runOnUiThread. Markers are indexed
 * by position and title, and lastMarker links each new line to the previous hop. The address and
 * share id of the last trace are what saveTraceroute stores. A saved trace passed to
 * requestLoadSavedTraceroute is replayed through emulateRequestTraceroute in the next
 * onCreateView.
 */
package lorvolia.map4it_android.fragments;

import lorvolia.map4it_android.R;
import lorvolia.map4it_android.activities.mainActivity;
import lorvolia.map4it_android.db.map4itDataSource;
import lorvolia.map4it_android.db.savedTraceroute;
import lorvolia.map4it_android.interfaces.iTracerouteWebSocket;
import lorvolia.map4it_android.websocket.WebSocketManager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class tracerouteMapFragment extends Fragment implements OnMapReadyCallback, iTracerouteWebSocket, View.OnClickListener {
	
	public static final String TAG = "XDXD";
	private View view;
	private mainActivity mainActivity;
	private map4itDataSource dataSource;
	private SupportMapFragment mapFragment;
	private GoogleMap googleMap;
	private WebSocketManager webSocketManager;
	private LocationManager locationManager;
	
	private EditText editText_address;
	private Button button_traceroute;
	private Button button_saveTraceroute;
	private TextView textView_status;
	private AdView ads_adView_banner;
	
	/**
	 * Hop markers keyed first by position, then by marker title, so hops at the same coordinates
	 * with different titles are all tracked.
	 */
	private HashMap<LatLng, HashMap<String,Marker>> markers;
	/**
	 * Most recent hop marker, where the next line starts; null before the first hop.
	 */
	private Marker lastMarker;
	/**
	 * Share id of the last closed trace; null until one closes, which keeps saveTraceroute from
	 * storing anything.
	 */
	private String lastShareId;
	private String lastAddress;
	private ArrayList<Polyline> lines;
	/**
	 * Saved trace waiting for onCreateView, because loadSavedTraceroute needs the inflated buttons
	 * and status text.
	 */
	private savedTraceroute requestedLoadSavedTraceroute;
	
	@Override public void onAttach(Context context) {
		super.onAttach(context);
		
		this.mainActivity = (mainActivity) context;
		this.mainActivity.setTitle(getString(R.string.tracerouteMapFragment_title));
		
		// The collections exist before the manager below is created, so addMarker and addLine
		// never see them null.
		markers = new HashMap<>();
		lines = new ArrayList<>();
		
		locationManager = mainActivity.getLocationManager();
		dataSource = this.mainActivity.getDataSource();
		
		createWebSocketManager();
	}
	
	@Override public void onDetach() {
		// Stops the socket task and drops the manager; createWebSocketManager builds a new one on
		// the next attach.
		this.webSocketManager.stopTask();
		this.webSocketManager = null;
		super.onDetach();
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		this.view = inflater.inflate(R.layout.fragment_map, container, false);
		
		// Second call after onAttach; the null guard in createWebSocketManager makes it a no-op
		// unless the manager was cleared.
		createWebSocketManager();
		
		button_saveTraceroute = this.view.findViewById(R.id.button_saveTraceroute);
		button_traceroute = this.view.findViewById(R.id.button_traceroute);
		textView_status = this.view.findViewById(R.id.textView_status);
		editText_address = this.view.findViewById(R.id.editText_address);
		ads_adView_banner = this.view.findViewById(R.id.ads_adView_banner);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		ads_adView_banner.loadAd(adRequest);
		
		button_traceroute.setOnClickListener(this);
		button_saveTraceroute.setOnClickListener(this);
		
		// Main Map
		mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);
		// The map arrives asynchronously in onMapReady; googleMap stays null until then.
		mapFragment.getMapAsync(this);
		
		// Request Load Saved Traceroute
		if(requestedLoadSavedTraceroute != null) {
			// Runs after the views are found, since loadSavedTraceroute touches them; the request
			// is then cleared so it replays only once.
			loadSavedTraceroute(requestedLoadSavedTraceroute);
			requestedLoadSavedTraceroute = null;
		}
		
		return this.view;
	}
	
	@Override public void onMapReady(GoogleMap googleMap) {
		
		this.googleMap = googleMap;
		this.googleMap.setMinZoomPreference(1.0f);
		
		// Parsing Style
		try {
			// setMapStyle returns false when the style can't be parsed, while a missing raw
			// resource throws NotFoundException, which also skips the current-position marker
			// below.
			boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mainActivity, R.raw.map_style));
			
			if( !success )
				Log.e("xd","Style parsing failed.");
			
			// Marker at the current position
			LatLng pos = getMyPos();
			if(pos != null) {
				googleMap.addMarker(new MarkerOptions().position(pos).title(getString(R.string.myPos)));
			}
		} catch(Resources.NotFoundException e) {
			Log.e("XD", "Can't find style. Error: ", e);
		}
	}
	
	@Override public void onConnect() { //aka ConnectionOpen
		
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				textView_status.setText(R.string.status_traceroute_connected);
			}
		});
	}
	
	@Override public void onAnswerTraceroute(final LatLng latLng, final JSONObject location) {
		
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				MarkerOptions markerOptions = new MarkerOptions();
				// The line runs from the previous hop to this one; for the first hop, with
				// lastMarker null, both ends are the hop itself. It is built before addMarker
				// replaces lastMarker.
				PolylineOptions polylineOptions = new PolylineOptions().add(lastMarker == null ? latLng : lastMarker.getPosition(), latLng).width(25).color(Color.RED).geodesic(true);
				
				try {
					// If "ip" is missing, the empty MarkerOptions made above is used and the error
					// is only printed.
					markerOptions = new MarkerOptions().position(latLng).title(location.getString("ip"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				addMarker(latLng, googleMap.addMarker(markerOptions));
				addLine( latLng, googleMap.addPolyline(polylineOptions));
				textView_status.setText(R.string.status_traceroute_receivingAddress);
				
				// Zoom 10 centred on the newest hop, so the camera follows the trace hop by hop.
				CameraPosition cameraPosition = new CameraPosition.Builder().zoom(10).target(latLng).build();
				googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
		});
	}
	
	/**
	 * A hop at an already known LatLng joins that position's inner map under its title. Example:
	 * hops titled A and B at one point give one outer key with two inner entries. Every added
	 * marker becomes lastMarker.
	 */
	private void addMarker(LatLng latLng, Marker marker) {
		
		if(markers.containsKey(latLng)) {
			HashMap<String,Marker> sMarker = markers.get(latLng);
			sMarker.put(marker.getTitle(), marker);
		} else {
			HashMap<String,Marker> sMarker = new HashMap<>();
			sMarker.put(marker.getTitle(), marker);
			markers.put(latLng, sMarker);
		}
		
		lastMarker = marker;
	}
	
	/**
	 * Lines are kept in arrival order so removeAllLines can take them off the map.
	 */
	private void addLine(LatLng latLng, Polyline polyline) {
		
		lines.add(polyline);
		Log.d(TAG, "addLine: line addes");
	}
	
	@Override public void onAnswerTracerouteOpen() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				// Records the address as typed when the trace opens; saveTraceroute stores this
				// value, not whatever the field holds later.
				lastAddress = editText_address.getText().toString();
				textView_status.setText(R.string.status_traceroute_open);
				
			}
		});
	}
	
	/**
	 * Removes each marker from the map before clearing the index, and resets lastMarker so the
	 * next trace's first line starts at its own first hop.
	 */
	public void removeAllMarkers() {
		for(Map.Entry<LatLng, HashMap<String,Marker>> latLngMarker : markers.entrySet()) {
			for(Map.Entry<String, Marker> sMarker : latLngMarker.getValue().entrySet()) {
				sMarker.getValue().remove();
			}
		}
		markers.clear();
		lastMarker = null;
	}
	
	public void removeAllLines() {
		for(Polyline line : lines) {
			line.remove();
		}
		lines.clear();
	}
	
	/**
	 * The share id is stored directly on the calling thread; the posted runnable does nothing.
	 */
	@Override public void onAnswerTracerouteClose(String shareId) {
		lastShareId = shareId;
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	@Override public void onFinishTraceMapRouting() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reverses what the trace click set: tracing is enabled again and the save button
				// is shown.
				button_saveTraceroute.setVisibility(View.VISIBLE);
				button_traceroute.setEnabled(true);
				button_traceroute.setText(R.string.button_traceroute);
				textView_status.setText(R.string.status_traceroute_close);
				
				// Zoom 1 over the average of all hop positions, so the whole route is in view; with no
				// hop on the map the camera stays where it is.
				CameraPosition cameraPosition = new CameraPosition.Builder().zoom(1).target(getCenterOfMarkers()).build();
				if(!markers.isEmpty())
					googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
		});
	}
	
	@Override public void onClick(View view) {
		switch(view.getId()) {
			case R.id.button_traceroute:
				
				// Tracing stays locked until onFinishTraceMapRouting re-enables the button.
				button_saveTraceroute.setVisibility(View.GONE);
				button_traceroute.setEnabled(false);
				button_traceroute.setText(R.string.button_traceroute_tracing);
				
				// Clears the previous trace so markers, lines and the centre average cover only
				// the new one.
				removeAllMarkers();
				removeAllLines();
				textView_status.setText(R.string.status_traceroute_requested);
				
				webSocketManager.requestTraceroute(editText_address.getText().toString());
				
				break;
			
			case R.id.button_saveTraceroute:
				saveTraceroute();
				break;
		}
	}
	
	private void saveTraceroute() {
		// Saves only after a trace has closed and only when the insert returns OK; on any other
		// result the button stays visible so the save can be retried.
		if(lastShareId != null && dataSource.newSavedTraceroute(new savedTraceroute(0, lastAddress, lastShareId, null)) == map4itDataSource.OK) {
			button_saveTraceroute.setVisibility(View.GONE);
			textView_status.setText(R.string.status_traceroute_saved);
		}
	}
	
	/**
	 * Returns the last known position from the best enabled provider meeting the criteria, or null
	 * when neither location permission is granted, no provider qualifies or none has a fix. Only a
	 * cached fix is read; no updates are requested.
	 */
	private LatLng getMyPos() {
		
		Criteria criteria = new Criteria();
		criteria.setCostAllowed( false );
		criteria.setAltitudeRequired( false );
		criteria.setAccuracy( Criteria.ACCURACY_FINE );
		
		LatLng myPos;
		
		if (ActivityCompat.checkSelfPermission(this.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			myPos = null;
		}else {
			String provider = locationManager.getBestProvider( criteria, true );
			Location location = provider == null ? null : locationManager.getLastKnownLocation( provider );
			// No enabled provider or no known location yet
			myPos = location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
		}
		
		return myPos;
	}
	
	/**
	 * Plain average of the distinct hop positions, so several hops at one point count once.
	 * Example: keys (10, 20) and (30, 40) give (20, 30).
	 */
	private LatLng getCenterOfMarkers() {
		
		Double lat = 0.0;
		Double lng = 0.0;
		
		for(Map.Entry<LatLng, HashMap<String,Marker>> entry : markers.entrySet()) {
			LatLng pos = entry.getKey();
			lat += pos.latitude;
			lng += pos.longitude;
		}
		
		return new LatLng(lat/markers.size(), lng/markers.size());
	}
	
	/**
	 * Builds a manager only when none exists, so onAttach and onCreateView together create at most
	 * one per attach.
	 */
	private void createWebSocketManager() {
		if(webSocketManager == null)
			webSocketManager = new WebSocketManager(this);
	}
	
	/**
	 * Puts the UI in the same state as a live trace click, so the replayed hops land on a cleared
	 * map with tracing locked.
	 */
	private void loadSavedTraceroute(savedTraceroute oSavedTraceroute) {
		
		button_saveTraceroute.setVisibility(View.GONE);
		button_traceroute.setEnabled(false);
		button_traceroute.setText(R.string.button_traceroute_tracing);
		
		removeAllMarkers();
		removeAllLines();
		textView_status.setText(R.string.status_traceroute_requested);
		
		webSocketManager.emulateRequestTraceroute(oSavedTraceroute.getShareId());
	}
	
	/**
	 * Only stores the trace for the next onCreateView; if the view already exists, the trace waits
	 * until the view is created again.
	 */
	public void requestLoadSavedTraceroute(savedTraceroute oSavedTraceroute) {
		requestedLoadSavedTraceroute = oSavedTraceroute;
	}
}
