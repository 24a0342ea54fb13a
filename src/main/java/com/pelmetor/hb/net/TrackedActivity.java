/*
 * Adds showToast to FragmentActivity; the short toast is built on the application context rather
 * than the activity, and each call shows its own toast.
 */
package com.pelmetor.hb.net;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of the app's screens.
 */
public class TrackedActivity extends FragmentActivity {

	/**
	 * Safe from any thread: the toast is posted to the UI thread.
	 */
	public void showToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
