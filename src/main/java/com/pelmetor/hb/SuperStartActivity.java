/*
 * Town picker in which each town has a load button and a start button. A load button sets
 * Conf.townId, calls resetCurs and loads asset data, after which activateProfile reveals that
 * town's start button. A start button sets the id, calls resetCurs and relaunches StartActivity,
 * finishing this screen. Conf.townId is static, so the choice persists for every later screen in
 * the process.
 */
package com.pelmetor.hb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import by.pelmetor.he2.R;

import com.pelmetor.hb.managers.ClientManager;

import java.io.IOException;

public class SuperStartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_super_start);
		// Profile 0 matches no town, so the screen opens with every load button shown and every
		// start button hidden, whatever the current Conf.townId is.
		activateProfile(0);
		ClientManager.getClientManager().getDataManager().resetCurs();
		// Start buttons pair with towns as v to 2, b to 1, d to 4 and c to 3. Each handler updates
		// the id before resetCurs and the relaunch, so screens built after the relaunch, such as
		// the BaseActivity header, read the new town.
		findViewById(R.id.v).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Conf.townId = 2;
				ClientManager.getClientManager().getDataManager().resetCurs();
				Intent intent = new Intent(getApplicationContext(), StartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		});

		findViewById(R.id.b).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Conf.townId = 1;
				ClientManager.getClientManager().getDataManager().resetCurs();
				Intent intent = new Intent(getApplicationContext(), StartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		});
		
		findViewById(R.id.d).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Conf.townId = 4;
				ClientManager.getClientManager().getDataManager().resetCurs();
				Intent intent = new Intent(getApplicationContext(), StartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		});
		
		findViewById(R.id.c).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Conf.townId = 3;
				ClientManager.getClientManager().getDataManager().resetCurs();
				Intent intent = new Intent(getApplicationContext(), StartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		});


		// Load buttons pair with towns as v1 to 2, b1 to 1, c1 to 3 and d1 to 4, and the id is
		// changed before loadDataFromAssets is called.
		findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Conf.townId = 2;
				ClientManager.getClientManager().getDataManager().resetCurs();
				try {
					ClientManager.getClientManager().getDataManager().loadDataFromAssets(SuperStartActivity.this);
					activateProfile(2);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		findViewById(R.id.b1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Conf.townId = 1;
				ClientManager.getClientManager().getDataManager().resetCurs();
				try {
					ClientManager.getClientManager().getDataManager().loadDataFromAssets(SuperStartActivity.this);
					activateProfile(1);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		findViewById(R.id.c1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Conf.townId = 3;
				ClientManager.getClientManager().getDataManager().resetCurs();
				try {
					ClientManager.getClientManager().getDataManager().loadDataFromAssets(SuperStartActivity.this);
					activateProfile(3);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		findViewById(R.id.d1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Conf.townId = 4;
				ClientManager.getClientManager().getDataManager().resetCurs();
				try {
					ClientManager.getClientManager().getDataManager().loadDataFromAssets(SuperStartActivity.this);
					activateProfile(4);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Shows the "start" button of the selected town and the "load" buttons of all others
	public void activateProfile(int town){
		// All eight buttons are first put into the neutral layout, with load shown and start
		// hidden, and then at most one pair is flipped. For example, activateProfile(3) hides c1
		// and shows c, leaving v1, b1 and d1 visible.
		Button v1 = (Button) SuperStartActivity.this.findViewById(R.id.v1);
		Button b1 = (Button) SuperStartActivity.this.findViewById(R.id.b1);

		Button b = (Button) SuperStartActivity.this.findViewById(R.id.b);
		Button v = (Button) SuperStartActivity.this.findViewById(R.id.v);
		Button c = (Button) SuperStartActivity.this.findViewById(R.id.c);
		Button c1 = (Button) SuperStartActivity.this.findViewById(R.id.c1);
		Button d = (Button) SuperStartActivity.this.findViewById(R.id.d);
		Button d1 = (Button) SuperStartActivity.this.findViewById(R.id.d1);
		v1.setVisibility(View.VISIBLE);
		b1.setVisibility(View.VISIBLE);

		b.setVisibility(View.GONE);
		v.setVisibility(View.GONE);
		c.setVisibility(View.GONE);
		c1.setVisibility(View.VISIBLE);
		d.setVisibility(View.GONE);
		d1.setVisibility(View.VISIBLE);

		// Any town outside 1 to 4, such as the 0 passed from onCreate, matches no branch and
		// leaves the neutral layout.
		if(town==1){
			b1.setVisibility(View.GONE);
			b.setVisibility(View.VISIBLE);
		}

		if(town==2){
			v1.setVisibility(View.GONE);
			v.setVisibility(View.VISIBLE);
		}

		if(town==3){
			c1.setVisibility(View.GONE);
			c.setVisibility(View.VISIBLE);
		}

		if(town==4){
			d1.setVisibility(View.GONE);
			d.setVisibility(View.VISIBLE);
		}

	}
}
