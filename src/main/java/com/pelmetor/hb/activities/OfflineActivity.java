/*
 * Offline list tab that shows the offline fragment and loads asset data. It then sends an info
 * request, whose valid XML reply is saved through the data manager, and starts downloadCurs.
 */
package com.pelmetor.hb.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import by.pelmetor.he2.R;

import com.pelmetor.hb.fragments.dialogs.OfflineFragment;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.net.base.ResponseToPostListener;
import com.pelmetor.hb.net.requests.InfoRequest;

import java.io.IOException;

public class OfflineActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		
		Fragment fragment = new OfflineFragment();
		if (fragment != null) {
			// Pops one back-stack entry, then replaces the container without recording the change
			// on the stack.
			getSupportFragmentManager().popBackStackImmediate();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.offline_fragment_container, fragment);
			fragmentTransaction.commit();
		}
		try {
			ClientManager.getClientManager().getDataManager().loadDataFromAssets(getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		getData();
	}
	
	private void getData() {
		InfoRequest request = new InfoRequest();
		request.send(new ResponseToPostListener<InfoRequest>() {

			@Override
			public boolean onReceiveResponse(InfoRequest object, boolean isValid) {
				// Only valid responses are saved, and any Throwable thrown while saving is
				// swallowed, so a failure leaves no trace.
				if (isValid) {
					try {
						ClientManager.getClientManager().getDataManager().saveData(OfflineActivity.this.getApplicationContext(), object.getXML());
					} catch (Throwable e) {}
				}
				return false;
			}
		});
		
		// Called right after send returns, without waiting for the info response callback.
		ClientManager.getClientManager().getDataManager().downloadCurs(getApplicationContext());
	}
}
