/*
 * Lists the saved traceroutes from the host activity's data source in a RecyclerView and lets the
 * user pull down to reload them. onAttach reads every row into a list before onCreateView hands
 * that same list to the adapter, and reloadList later refills it in place. The adapter is built
 * with this fragment, and removeSavedTraceroute and loadSavedTraceroute forward a chosen row to
 * the data source or to the activity.
 */
package lorvolia.map4it_android.fragments;

import lorvolia.map4it_android.R;
import lorvolia.map4it_android.activities.mainActivity;
import lorvolia.map4it_android.adapters.savedTracerouteAdapter;
import lorvolia.map4it_android.db.map4itDataSource;
import lorvolia.map4it_android.db.savedTraceroute;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class savedTraceroutesFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
	
	private View view;
	private mainActivity mainActivity;
	private map4itDataSource dataSource;
	
	private RecyclerView recyclerView_savedTraceroutes;
	private ArrayList<savedTraceroute> savedTraceroutes;
	private savedTracerouteAdapter savedTracerouteAdapter;
	private LinearLayoutManager layoutManager;
	private SwipeRefreshLayout swipeRefreshLayout_recyclerView_savedTraceroutes;
	
	@Override public void onAttach(Context context) {
		super.onAttach(context);
		
		this.mainActivity = (mainActivity) context;
		this.mainActivity.setTitle(getString(R.string.savedTraceroutesFragment_title));
		dataSource = this.mainActivity.getDataSource();
		
		// Loaded here because onAttach runs before onCreateView, so the list already exists when
		// the adapter is built with it.
		savedTraceroutes = dataSource.getAllSavedTraceroutes();
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_saved_traceroutes, container, false);
		recyclerView_savedTraceroutes = view.findViewById(R.id.recyclerView_savedTraceroutes);
		swipeRefreshLayout_recyclerView_savedTraceroutes = view.findViewById(R.id.swipeRefreshLayout_recyclerView_savedTraceroutes);
		
		swipeRefreshLayout_recyclerView_savedTraceroutes.setOnRefreshListener(this);
		
		savedTracerouteAdapter = new savedTracerouteAdapter(this, savedTraceroutes);
		recyclerView_savedTraceroutes.setAdapter(savedTracerouteAdapter);
		
		layoutManager = new LinearLayoutManager(getContext());
		
		// The manager is created first because the divider reads its orientation from it, which is
		// vertical by default for LinearLayoutManager.
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView_savedTraceroutes.getContext(), layoutManager.getOrientation());
		recyclerView_savedTraceroutes.addItemDecoration(dividerItemDecoration);
		
		recyclerView_savedTraceroutes.setLayoutManager(layoutManager);
		
		return this.view;
	}
	
	@Override public void onClick(View view) {
		
	}
	
	/**
	 * reloadList runs synchronously on the calling thread, so the refreshing indicator is switched
	 * off as soon as the list has been refilled.
	 */
	@Override public void onRefresh() {
		swipeRefreshLayout_recyclerView_savedTraceroutes.setRefreshing(true);
		reloadList();
		swipeRefreshLayout_recyclerView_savedTraceroutes.setRefreshing(false);
	}
	
	/**
	 * Clears and refills the existing list object instead of assigning a new one, since the
	 * adapter was built with this reference; notifyDataSetChanged then redraws every row.
	 */
	public void reloadList() {
		savedTraceroutes.clear();
		savedTraceroutes.addAll(dataSource.getAllSavedTraceroutes());
		savedTracerouteAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only the stored row is removed; the list on screen changes when reloadList is next called.
	 */
	public void removeSavedTraceroute(savedTraceroute oSavedTraceroute) {
		dataSource.removeSavedTraceroute(oSavedTraceroute);
	}
	
	/**
	 * Passes the row to mainActivity.loadSavedTraceroute; nothing in this fragment changes.
	 */
	public void loadSavedTraceroute(savedTraceroute oSavedTraceroute) {
		mainActivity.loadSavedTraceroute(oSavedTraceroute);
	}
}
