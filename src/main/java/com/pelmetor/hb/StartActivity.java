/*
 * Launch screen that initialises the image downloader, device info, client UDID and analytics
 * context. It then starts the weather request and the favorites load, forwards to the tablet or
 * offline list screen, and finishes itself.
 */
package com.pelmetor.hb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import by.pelmetor.he2.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.pelmetor.hb.activities.OfflineActivity;
import com.pelmetor.hb.activities.TabletActivity;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.utils.DeviceInfo;
import com.pelmetor.hb.walley.ImageDownloader;

public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_start);

		ImageDownloader.createInstance(this);
		// Device info is initialised here, before its UDID is read and passed to the client
		// manager on the next line.
		DeviceInfo.init(getApplicationContext());
		ClientManager.getClientManager().setUDID(DeviceInfo.getUDID());
		EasyTracker.getInstance().setContext(getApplicationContext());

		// Whether the inflated layout contains a view with id tablet decides which branch below
		// runs.
		View isTabletView = findViewById(R.id.tablet);
		ClientManager.getClientManager().getWetherManager().requestWether(this);
		
		ClientManager.getClientManager().getDataManager().loadFavoriteFromFile(this);
		
		// Both branches skip the transition animation and finish this screen, so it is not left in
		// the back stack behind the target.
		if (isTabletView != null) {
			ClientManager.getClientManager().setTablet();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Intent intent = new Intent(getApplicationContext(), TabletActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		} else {
			Intent intent = new Intent(getApplicationContext(), OfflineActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}

	}

}
