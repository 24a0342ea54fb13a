/*
 * Favorites tab that wires the phone-only search buttons, shows the favorites fragment in its
 * container and loads asset data. Picking categories stores them in the data manager and jumps to
 * the offline list tab.
 */
package com.pelmetor.hb.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import by.pelmetor.he2.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.pelmetor.hb.DOM.Category;
import com.pelmetor.hb.fragments.dialogs.CategoriesDialog;
import com.pelmetor.hb.fragments.dialogs.FavoriteFragment;
import com.pelmetor.hb.fragments.dialogs.SearchDialog;
import com.pelmetor.hb.managers.ClientManager;

import java.io.IOException;
import java.util.List;

public class FavoriteActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);

		Button searchByNameButton = (Button) findViewById(R.id.search_by_name);
		// The listener is attached only on phones and only when the layout contains the button,
		// and the click handler checks isTablet again at click time.
		if (!ClientManager.getClientManager().isTablet()&&searchByNameButton != null) {
			searchByNameButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ClientManager.getClientManager().isTablet()) {
							EasyTracker.getTracker().trackEvent("Screen", "SearchDialog", "OpenedFromList", null);
								FragmentManager fm = FavoriteActivity.this.getSupportFragmentManager();
		                        SearchDialog dialog = new SearchDialog();
		                        Bundle extras = new Bundle();
		                        dialog.setArguments(extras);
		                        dialog.show(fm, "Data added dialog");
						}
					}
			});
		}

		Button searchButton = (Button) findViewById(R.id.search);
		if (!ClientManager.getClientManager().isTablet()&&searchButton != null) {
			searchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EasyTracker.getTracker().trackEvent("Screen", "CategoryDialog", "OpenedFromList", null);
							FragmentManager fm = FavoriteActivity.this.getSupportFragmentManager();
							// When the user chooses categories, the selection is stored in the
							// shared data manager before switchTab(2) opens the offline list and
							// finishes this screen.
							CategoriesDialog dialog = new CategoriesDialog(new CategoriesDialog.CategorySelectedCallBack(){

								@Override
								public void onCategoriesSelected(List<Category> categories) {
									ClientManager.getClientManager().getDataManager().setSelectedCategories(categories);
									switchTab(2);
								}
							});
	                        // Both dialogs receive an empty arguments bundle.
	                        Bundle extras = new Bundle();
	                        dialog.setArguments(extras);
	                        dialog.show(fm, "Data added dialog");
					}
			});
		}
		
		Fragment fragment = new FavoriteFragment();
		if (fragment != null) {
			// One back-stack entry is popped, and the favorites fragment then replaces the
			// container contents without being added to the stack.
			getSupportFragmentManager().popBackStackImmediate();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.favorite_fragment_container, fragment);
			fragmentTransaction.commit();
		}
		
		// A failed asset load only prints its stack trace, and the screen still appears.
		try {
			ClientManager.getClientManager().getDataManager().loadDataFromAssets(getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
