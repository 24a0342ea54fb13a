/*
 * Shared base for the tabbed screens. Its setContentView override wraps each subclass layout in a
 * common shell with five tab labels and a town header, and creates the location client that
 * onStart connects and onStop disconnects. Tab clicks go through switchTab, which starts the
 * matching screen and finishes the current one. The two fragment helpers swap the fragment in the
 * fragment_content_holer container.
 */
package com.pelmetor.hb.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.pelmetor.hb.Conf;
import com.pelmetor.hb.fragments.dialogs.InfoFragment;
import com.pelmetor.hb.net.TrackedActivity;
import com.pelmetor.hb.views.TypeFaceManager;

public class BaseActivity extends TrackedActivity implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private  TextView map = null;
	private  TextView list = null;
	private  TextView info = null;
	private  TextView favorite = null;
	private  TextView popular = null;
	/**
	 * Assigned only in setContentView, so a subclass must call setContentView in onCreate or
	 * onStart will dereference null.
	 */
	protected LocationClient mLocationClient;

	
	@Override
	public void setContentView(int layoutResID) {
		// The shell layout is set instead of the requested one, and the requested layout is
		// inflated into content_view_holder below. Subclass views can therefore be looked up only
		// after this method returns.
		super.setContentView(R.layout.activity_base);
		
		mLocationClient = new LocationClient(this, this, this);
		TypeFaceManager.init(this);

		ViewGroup contentHolderView = (ViewGroup) findViewById(R.id.content_view_holder);
		LayoutInflater.from(this).inflate(layoutResID, contentHolderView);
		
		map = (TextView) findViewById(R.id.map);
		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(1);
			}
		});
		
		list = (TextView) findViewById(R.id.list);
		list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(2);
			}
		});
		
		info = (TextView) findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(3);
			}
		});
		
		favorite = (TextView) findViewById(R.id.favorite);
		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(4);
			}
		});
		
		popular = (TextView) findViewById(R.id.popular);
		popular.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(5);
			}
		});
		
		// Town 1 only sets the header, while towns 2, 3 and 4 also hide the popular tab. Any other
		// id leaves the layout's own header text and keeps the popular tab visible.
		TextView header = (TextView)findViewById(R.id.header_name);
		if (Conf.townId==1)
			header.setText(getResources().getString(R.string.handybelostok));
		if (Conf.townId==2) {
			header.setText(getResources().getString(R.string.warshaw));
			popular.setVisibility(View.GONE);
		}
		if (Conf.townId==3) {
			header.setText(getResources().getString(R.string.odessa));
			popular.setVisibility(View.GONE);
		}
		if (Conf.townId==4) {
			header.setText(getResources().getString(R.string.vilnus));
			popular.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads whatever the client last holds; nothing here waits for onConnected, which is empty
	 * like the other connection callbacks.
	 */
	public Location getLocation() {
		return mLocationClient.getLastLocation();
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}
	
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
	 * Tab numbers map as 1 map, 2 offline list, 3 info, 4 favorite and 5 popular, and any other
	 * value does nothing. Finishing the current screen keeps tab screens from piling up in the
	 * back stack.
	 */
	protected void switchTab(int num) {
		if (num == 1) {
			Intent intent = new Intent(getApplicationContext(), MapActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		} else if (num == 2) {
			Intent intent = new Intent(getApplicationContext(), OfflineActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		} else if (num == 3) {
			Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		} else if (num == 4) {
			Intent intent = new Intent(getApplicationContext(), FavoriteActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		} else if (num == 5) {
			Intent intent = new Intent(getApplicationContext(), PopularActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
	}
	
	public void switchInfoFragment() {
		Fragment fragment = new InfoFragment();
		if (fragment != null) {
			// The top back-stack entry is popped first, and the new fragment is not added to the
			// stack, so this replacement itself adds nothing to back history.
			getSupportFragmentManager().popBackStackImmediate();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.fragment_content_holer, fragment);
			fragmentTransaction.commit();
		}
	}
	
	public void switchFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// Unlike switchInfoFragment, each call is recorded on the back stack under an empty
			// name, so back restores the previous fragment. A null fragment is ignored.
			fragmentTransaction.replace(R.id.fragment_content_holer, fragment).addToBackStack("");
			fragmentTransaction.commit();
		}
	}
}
