/*
 * Builds the phone screen for the popular list. It inflates the layout, then wires the name-search
 * and category buttons to open SearchDialog and CategoriesDialog, logging an analytics event
 * first. It puts a PopularFragment into its container, loads the bundled asset data through the
 * shared ClientManager data manager, and marks the popular tab as selected. A category choice is
 * stored in the data manager before switchTab(2) is called.
 */
package com.pelmetor.hb.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.pelmetor.hb.DOM.Category;
import com.pelmetor.hb.fragments.dialogs.CategoriesDialog;
import com.pelmetor.hb.fragments.dialogs.PopularFragment;
import com.pelmetor.hb.fragments.dialogs.SearchDialog;
import com.pelmetor.hb.managers.ClientManager;

import java.io.IOException;
import java.util.List;

public class PopularActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_popular);
		
		Button searchByNameButton = (Button) findViewById(R.id.search_by_name);
		// Listeners are attached only on non-tablet devices and only when the layout has this
		// button, so a layout without it is tolerated.
		if(!ClientManager.getClientManager().isTablet() && searchByNameButton!=null)
		{
			searchByNameButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					if(ClientManager.getClientManager().isTablet())
						return;
					else
					{
						EasyTracker tracker = EasyTracker.getTracker();
						tracker.trackEvent("Screen", "SearchDialog", "OpenedFromList", null);
					}
					
					FragmentManager fm = getSupportFragmentManager();
					SearchDialog dialog = new SearchDialog();
					Bundle arguments = new Bundle();
		            dialog.setArguments(arguments);
		            dialog.show(fm, "Data added dialog");
				}
			});
		}
		
		//searchButton
		Button searchButton = (Button) findViewById(R.id.search);
		if(!ClientManager.getClientManager().isTablet() && searchButton!=null)
		{
			searchButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					EasyTracker tracker = EasyTracker.getTracker();
					tracker.trackEvent("Screen", "CategoryDialog", "OpenedFromList", null);
					
					FragmentManager fm = getSupportFragmentManager();
					// The callback stores the chosen categories in the shared data manager first
					// and only then calls switchTab(2), so the selection is already saved when the
					// tab changes.
					final CategoriesDialog dialog = new CategoriesDialog( new CategoriesDialog.CategorySelectedCallBack()
					{
						@Override
						public void onCategoriesSelected(List<Category> ids)
						{
							ClientManager.getClientManager().getDataManager().setSelectedCategories(ids);
							switchTab(2);
						}
						
					});
					Bundle arguments = new Bundle();
		            dialog.setArguments(arguments);
		            dialog.show(fm, "Data added dialog");
				}
			});
		}
		
		Fragment fragment = new PopularFragment();
		if (fragment != null )
		{
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// replace removes any fragment already in the container before adding this one, so the
			// container holds a single popular list.
			fragmentTransaction.replace(R.id.popular_fragment_container, fragment);
			fragmentTransaction.commit();
		}

		// A failure to read the assets is only printed; the rest of the screen setup still runs.
		try {
			ClientManager.getClientManager().getDataManager().loadDataFromAssets(this.getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		TextView popular = (TextView) findViewById(R.id.popular);
		popular.setSelected(true);
	}

}
