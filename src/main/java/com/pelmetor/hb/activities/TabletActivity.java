/*
 * Hosts the tablet layout: a map pane and a shared content pane, with five tab views switching
 * between them. In onCreate it loads asset data, starts a network refresh, places the map and
 * category fragments, adapts the header to Conf.townId and opens the list tab. switchTab picks a
 * fragment for the content pane, and the needChangeFragmentToList flag records whether a later
 * category choice must bring the list back. Category choices fan out through switchCategory to at
 * most two registered listeners. A LocationClient is connected in onStart and disconnected in
 * onStop, and getLocation reads from it.
 */
package com.pelmetor.hb.activities;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.pelmetor.hb.Conf;
import com.pelmetor.hb.DOM.Category;
import com.pelmetor.hb.fragments.dialogs.CategoriesFragment;
import com.pelmetor.hb.fragments.dialogs.FavoriteFragment;
import com.pelmetor.hb.fragments.dialogs.InfoFragment;
import com.pelmetor.hb.fragments.dialogs.OfflineFragment;
import com.pelmetor.hb.fragments.dialogs.OverMapFragment;
import com.pelmetor.hb.fragments.dialogs.PopularFragment;
import com.pelmetor.hb.fragments.dialogs.SearchDialog;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.net.TrackedActivity;
import com.pelmetor.hb.net.base.ResponseToPostListener;
import com.pelmetor.hb.net.requests.InfoRequest;

import java.io.IOException;
import java.util.List;

public class TabletActivity extends TrackedActivity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private TextView map = null;
	private TextView list = null;
	private TextView info = null;
	private TextView favorite = null;
	private TextView popular = null;
	private boolean notAdded = true;
	
	/**
	 * Created in onCreate with this activity as both callback targets; connected only between
	 * onStart and onStop.
	 */
	protected LocationClient mLocationClient;
	
	View mapFragmentContainer = null;
	View commonFragmentContainer = null;
	/**
	 * True while a tab other than map or list is showing; switchCategory reads it to decide
	 * whether to return to the list tab.
	 */
	private boolean needChangeFragmentToList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		EasyTracker.getInstance().setContext(getApplicationContext());
		
		// The client is only built here; connect is called in onStart.
		mLocationClient = new LocationClient(this, this, this);
		
		setContentView(R.layout.activity_tablet);
		
		mapFragmentContainer = this.findViewById(R.id.map_fragment_container);
		commonFragmentContainer = this
				.findViewById(R.id.common_fragment_container);

		// Bundled assets are loaded before getData starts the network request, so the screen has
		// data even if the request fails; a load error is only printed.
		try {
			ClientManager.getClientManager().getDataManager()
					.loadDataFromAssets(this.getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
		getData();
		map = (TextView) findViewById(R.id.map);
		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TabletActivity.this.switchTab(1);
			}
		});
		list = (TextView) findViewById(R.id.list);
		list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TabletActivity.this.switchTab(2);
			}
		});
		info = (TextView) findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TabletActivity.this.switchTab(3);
			}
		});
		favorite = (TextView) findViewById(R.id.favorite);
		favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TabletActivity.this.switchTab(4);
			}
		});
		popular = (TextView) findViewById(R.id.popular);
		popular.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TabletActivity.this.switchTab(5);
			}
		});

		// The map fragment goes into its own container once and stays there; the map tab only
		// toggles container visibility.
		Fragment fragment = new OverMapFragment();
		if (fragment != null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.map_fragment_container, fragment);
			fragmentTransaction.commit();
		}

		CategoriesFragment categoryFragment = new CategoriesFragment(null);
		if (categoryFragment != null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.categories_fragment_container,
					categoryFragment);
			fragmentTransaction.commit();
		}

		// searchByNameButton

		Button searchByNameButton = (Button) findViewById(R.id.search_by_name);
		if (searchByNameButton != null) {
			searchByNameButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					EasyTracker tracker = EasyTracker.getTracker();
					tracker.trackEvent("Screen", "SearchDialog",
							"OpenedFromTablet", null);

					FragmentManager fm = getSupportFragmentManager();
					SearchDialog dialog = new SearchDialog();
					Bundle arguments = new Bundle();
					dialog.setArguments(arguments);
					dialog
							.show(fm, "Data added dialog");
				}
			});
		}
		 
		TextView header = (TextView) findViewById(R.id.header_name);
		// Header text depends on the configured town: 1 keeps the popular tab, while 2, 3 and 4
		// hide it. Any other value leaves the header text and the popular tab as the layout
		// defines them.
		if(Conf.townId==1)
			header.setText(this.getResources().getString(R.string.handybelostok));
		if(Conf.townId==2)
		{
			header.setText(this.getResources().getString(R.string.warshaw));
			popular.setVisibility(View.GONE);
		}
		if(Conf.townId==3)
		{
			header.setText(this.getResources().getString(R.string.odessa));
			popular.setVisibility(View.GONE);
		}
		if(Conf.townId==4)
		{
			header.setText(this.getResources().getString(R.string.vilnus));
			popular.setVisibility(View.GONE);
		}

		// Runs last so the list fragment replaces the content pane after all views and the header
		// are set up.
		this.switchTab(2);
	}

	
	/**
	 * Visibility changes are posted through runOnUiThread so a caller off the main thread does not
	 * touch views directly. The transaction is added to the back stack, so Back restores the
	 * previous content fragment.
	 */
	public void switchFragment(final Fragment fragment) {

		runOnUiThread(new Runnable() {
			public void run() {
				mapFragmentContainer.setVisibility(View.INVISIBLE);
				commonFragmentContainer.setVisibility(View.VISIBLE);
			}
		});

		if (fragment != null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.common_fragment_container,
					fragment).addToBackStack("dfsv");
			fragmentTransaction.commit();
		}
	}
	/**
	 * Same as switchFragment but without a back stack entry, so tab changes do not pile up and
	 * Back does not step through them.
	 */
	public void switchFragmentNotBackStack(final Fragment fragment) {

		runOnUiThread(new Runnable() {
			public void run() {
				mapFragmentContainer.setVisibility(View.INVISIBLE);
				commonFragmentContainer.setVisibility(View.VISIBLE);
			}
		});
		
		if (fragment != null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.common_fragment_container,
					fragment);
			fragmentTransaction.commit();
		}
	}
	

	/**
	 * Only visibility changes; the content fragment stays attached behind the map.
	 */
	public void switchFragmentMap() {
		mapFragmentContainer.setVisibility(View.VISIBLE);
		commonFragmentContainer.setVisibility(View.INVISIBLE);
	}

	public static interface CategorySelectedListener {
		public void selected(String id);
	}

	/**
	 * Clears the selected state on all five tab views, then selects one. For example, num 4 shows
	 * FavoriteFragment, selects the favorite tab and leaves needChangeFragmentToList true. Any
	 * number outside 1 to 5 leaves every tab unselected and the content pane unchanged, with the
	 * flag true.
	 */
	public void switchTab(int num) {
		TextView list = (TextView) findViewById(R.id.list);
		list.setSelected(false);
		TextView info = (TextView) findViewById(R.id.info);
		info.setSelected(false);
		TextView map = (TextView) findViewById(R.id.map);
		map.setSelected(false);
		TextView favorite = (TextView) findViewById(R.id.favorite);
		favorite.setSelected(false);
		TextView popular = (TextView) findViewById(R.id.popular);
		popular.setSelected(false);
		
		// Set true up front and cleared only for the map and list tabs, which already show
		// categorized results.
		needChangeFragmentToList = true;

		if (num == 1) {
			switchFragmentMap();
			map.setSelected(true);
			needChangeFragmentToList = false;
		} else if (num == 2) {
			Fragment listFragment = new OfflineFragment();
			switchFragmentNotBackStack(listFragment);
			list.setSelected(true);
			needChangeFragmentToList = false;
		} else if (num == 3) {
			Fragment infoFragment = new InfoFragment();
			switchFragmentNotBackStack(infoFragment);
			info.setSelected(true);
		} else if (num == 4) {
			FavoriteFragment fragment = new FavoriteFragment();
			switchFragmentNotBackStack(fragment);
			favorite.setSelected(true);
		} else if (num == 5) {
			PopularFragment fragment = new PopularFragment();
			switchFragmentNotBackStack(fragment);
			popular.setSelected(true);
		}
	}

	/**
	 * Sends an InfoRequest asynchronously. On success the returned XML is saved through the data
	 * manager, and any error while saving is swallowed. downloadCurs is started right away,
	 * without waiting for the response.
	 */
	private void getData() {
		InfoRequest request = new InfoRequest();
		request.send(new ResponseToPostListener<InfoRequest>() {

			@Override
			public boolean onReceiveResponse(InfoRequest request,
					boolean success) {
				if (success) {
					try {
						ClientManager
								.getClientManager()
								.getDataManager()
								.saveData(TabletActivity.this.getApplicationContext(),
										request.getXML());
					} catch (Throwable e) {

					}
				}
				return false;
			}
		});
		
		ClientManager.getClientManager().getDataManager().downloadCurs(this.getApplicationContext());
	}
	
	private CategorySelectedListener mCategorySelectedListener = null;
	private CategorySelectedListener mCategorySelectedMapListener = null;

	public void setCategorySelectedMapListener(
			CategorySelectedListener categorySelectedMapListener) {
		this.mCategorySelectedMapListener = categorySelectedMapListener;
	}
	/**
	 * Clears the listener only if it is the one registered, so a stale caller cannot unregister a
	 * newer listener.
	 */
	public void removeCategorySelectedMapListener(
			CategorySelectedListener categorySelectedMapListener) {
		if(this.mCategorySelectedMapListener==categorySelectedMapListener)
			this.mCategorySelectedMapListener = null;
	}
	
	public void setCategorySelectedListener(
			CategorySelectedListener mCategorySelectedListener) {
		this.mCategorySelectedListener = mCategorySelectedListener;
	}
	public void removeCategorySelectedListener(
			CategorySelectedListener categorySelectedListener) {
		if(this.mCategorySelectedListener==categorySelectedListener)
			this.mCategorySelectedListener = null;
	}


	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		
	}


	@Override
	public void onDisconnected() {
		
	}


	@Override
	public void onConnected(Bundle connectionHint) {
		
	}
	/**
	 * Listeners receive an empty id here, not the list; if the current tab is info, favorites or
	 * popular, the list tab is shown afterwards.
	 */
	public void switchCategory(List<Category> ids) {
		
		if(mCategorySelectedListener!=null)
			mCategorySelectedListener.selected("");
		if(mCategorySelectedMapListener!=null)
			mCategorySelectedMapListener.selected("");

		
		if(needChangeFragmentToList)
			switchTab(2);
	}
	/**
	 * Notifies the list listener before the map listener, then returns to the list tab when
	 * needChangeFragmentToList is set.
	 */
	public void switchCategory(String id) {
		
		if(mCategorySelectedListener!=null)
			mCategorySelectedListener.selected(id);
		if(mCategorySelectedMapListener!=null)
			mCategorySelectedMapListener.selected(id);

		
		if(needChangeFragmentToList)
			switchTab(2);
	}
	
	/**
	 * Connects each time the activity becomes visible, paired with the disconnect in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mLocationClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocationClient.disconnect();
	}
	
	/**
	 * Reads the last known location from mLocationClient, which is connected only between onStart
	 * and onStop.
	 */
	public Location getLocation()
	{
		return mLocationClient.getLastLocation();
	}


}
