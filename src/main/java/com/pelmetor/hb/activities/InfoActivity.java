/*
 * Info tab that marks its tab label selected and shows the info fragment through the base helper.
 * On phones it also wires the same search and category buttons as the favorites screen.
 */
package com.pelmetor.hb.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.pelmetor.hb.DOM.Category;
import com.pelmetor.hb.fragments.dialogs.CategoriesDialog;
import com.pelmetor.hb.fragments.dialogs.SearchDialog;
import com.pelmetor.hb.managers.ClientManager;

import java.util.List;

public class InfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		// R.id.info is the tab label from the base shell, reachable only because setContentView
		// above has inflated it; setSelected marks this tab as the current one.
		TextView info = (TextView) findViewById(R.id.info);
		info.setSelected(true);
		
		// Must follow setContentView, since the fragment_content_holer container exists only after
		// the layouts are inflated.
		switchInfoFragment();
		
		Button searchByNameButton = (Button) findViewById(R.id.search_by_name);
		// The search-by-name listener is set only on phones when the button exists, and it still
		// rechecks isTablet on each click.
		if (!ClientManager.getClientManager().isTablet() && searchByNameButton != null) {
			searchByNameButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ClientManager.getClientManager().isTablet()) {
							EasyTracker.getTracker().trackEvent("Screen", "SearchDialog", "OpenedFromList", null);
							FragmentManager fm = InfoActivity.this.getSupportFragmentManager();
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
							FragmentManager fm = InfoActivity.this.getSupportFragmentManager();
							CategoriesDialog dialog = new CategoriesDialog(new CategoriesDialog.CategorySelectedCallBack(){

								@Override
								public void onCategoriesSelected(List<Category> categories) {
									ClientManager.getClientManager().getDataManager().setSelectedCategories(categories);
									switchTab(2);
								}
							});
	                        Bundle extras = new Bundle();
	                        dialog.setArguments(extras);
	                        dialog.show(fm, "Data added dialog");
					}
			});
		}
	}
}
