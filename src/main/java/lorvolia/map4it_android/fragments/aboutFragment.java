/*
 * Shows the about screen, sets the host activity's title and opens one of three fixed web pages in
 * an outside viewer when a button or the image is tapped. onAttach sets the title, onCreateView
 * wires three buttons and one image to this fragment as their click listener, and onClick maps the
 * tapped view's id to a link and starts an ACTION_VIEW intent for it.
 */
package lorvolia.map4it_android.fragments;

import lorvolia.map4it_android.R;
import lorvolia.map4it_android.activities.mainActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public class aboutFragment extends Fragment implements View.OnClickListener{
	
	public static String LINK_DEVELOPER_WEBPAGE = "https://developer.example";
	public static String LINK_DEVELOPER_GITHUB = "https://github.com/example-developer";
	public static String LINK_POWEREDBY_WEBPAGE = "http://poweredby.example/";
	
	private mainActivity mainActivity;
	private View view;
	
	Button button_alexparedesovh;
	Button button_github;
	Button button_esedsl;
	ImageView imageView_esed;
	
	@Override public void onAttach(Context context) {
		super.onAttach(context);
		
		// Casting the context means the fragment must be hosted by mainActivity; any other host
		// throws ClassCastException here.
		this.mainActivity = (mainActivity) context;
		this.mainActivity.setTitle(getString(R.string.aboutFragment_title));
		
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_about, container, false);
		
		button_alexparedesovh = view.findViewById(R.id.button_alexparedesovh);
		button_github = view.findViewById(R.id.button_github);
		button_esedsl = view.findViewById(R.id.button_esedsl);
		imageView_esed = view.findViewById(R.id.imageView_esed);
		
		button_alexparedesovh.setOnClickListener(this);
		button_github.setOnClickListener(this);
		button_esedsl.setOnClickListener(this);
		imageView_esed.setOnClickListener(this);
		
		return this.view;
	}
	
	@Override public void onClick(View view) {
		
		Intent intent = null;
		
		// Taps on the second text button and on the image share one case, so both open the same
		// page; an id with no case leaves intent null and nothing is started.
		switch(view.getId()) {
			case R.id.button_alexparedesovh:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_DEVELOPER_WEBPAGE));
				break;
			case R.id.button_esedsl:
			case R.id.imageView_esed:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_POWEREDBY_WEBPAGE));
				break;
			case R.id.button_github:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_DEVELOPER_GITHUB));
				break;
		}
		
		// this.view is the layout inflated in onCreateView, not the tapped view passed in under
		// the same name.
		if(intent != null)
			this.view.getContext().startActivity(intent);
	}
}
