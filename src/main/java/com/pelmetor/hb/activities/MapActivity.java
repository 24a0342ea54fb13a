/*
 * Inflates the map layout, pops the top back-stack entry and queues a new OverMapFragment into the
 * map container. It then has the shared data manager load data from the app's assets; a failed
 * read only prints its stack trace.
 */
package com.pelmetor.hb.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import by.pelmetor.he2.R;

import com.pelmetor.hb.fragments.dialogs.OverMapFragment;
import com.pelmetor.hb.managers.ClientManager;

import java.io.IOException;

/**
 * Map tab on phones. The map fragment shows the item handed on by a dialog or the chosen
 * categories' items.
 */
public class MapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		Fragment fragment = new OverMapFragment();
		getSupportFragmentManager().popBackStackImmediate();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.map_fragment_container, fragment);
		fragmentTransaction.commit();

		// commit only queues the transaction, so this load finishes before the fragment's view is
		// created.
		try {
			ClientManager.getClientManager().getDataManager().loadDataFromAssets(getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
