/*
 * Home screen fragment: on attach it takes the host as mainActivity and sets the screen title from
 * a string resource, and its view is only the inflated fragment_home layout.
 */
package lorvolia.map4it_android.fragments;

import lorvolia.map4it_android.R;
import lorvolia.map4it_android.activities.mainActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The first screen: says what the app does.
 */
public class homeFragment extends Fragment {
	
	private mainActivity mainActivity;
	private View view;
	
	@Override public void onAttach(Context context) {
		super.onAttach(context);
		
		// The cast throws ClassCastException if this fragment is attached to any other activity.
		this.mainActivity = (mainActivity) context;
		this.mainActivity.setTitle(getString(R.string.homeFragment_title));
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_home, container, false);
		return this.view;
	}
}
