/*
 * Lists the items held by DataManager and lets the user reach each item's details or its place on
 * the map. The fragment's items field is shared with the inner adapter: setListContent points it
 * at DataManager's current list, then refreshes the adapter and the empty-list text on the UI
 * thread. On a phone, buttons open the search and category dialogs, and the category dialog opens
 * by itself when there are no items yet. On a tablet those buttons are not wired; instead
 * TabletActivity reports category changes through selected(), with the listener registered in
 * onStart and removed in onStop.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.pelmetor.hb.BaseDeliveryAdapter;
import com.pelmetor.hb.DOM.Category;
import com.pelmetor.hb.DOM.Item;
import com.pelmetor.hb.activities.MapActivity;
import com.pelmetor.hb.activities.TabletActivity;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.net.base.ResponseToPostListener;
import com.pelmetor.hb.net.requests.InfoRequest;

import java.util.ArrayList;
import java.util.List;

public class OfflineFragment extends BaseFragment implements TabletActivity.CategorySelectedListener{
	
	CategoriesAdapter adapter;
	ListView itemsView; 

	/**
	 * Starts empty, so the adapter shows no rows until setListContent assigns DataManager's list.
	 */
	List<Item> items = new ArrayList<Item>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		fragmentView = inflater.inflate(R.layout.fragment_offline, container, false);
		itemsView = (ListView) fragmentView.findViewById(R.id.items_list_view);
		
		// The adapter reads the fragment's items field directly, so it must be created after that
		// field exists and before setListContent runs.
		adapter = new CategoriesAdapter(getApplicationContext());

		itemsView.setAdapter(adapter);

		Button searchByName = (Button) (findViewById(R.id.search_by_name));

		// Phone only; the null check covers a layout that has no such button.
		if(!ClientManager.getClientManager().isTablet() && searchByName != null) {
			searchByName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!ClientManager.getClientManager().isTablet()) {
                        EasyTracker.getTracker().trackEvent("Screen", "SearchDialog", "OpenedFromList", null);
						FragmentManager fm = OfflineFragment.this.getFragmentManager();
						SearchDialog dialog = new SearchDialog();
						Bundle bundle = new Bundle();
						dialog.setArguments(bundle);
						dialog.show(fm, "Data added dialog");
					}
				}
			});
		}

		Button chooseCategories = (Button) (findViewById(R.id.search));

		if(!ClientManager.getClientManager().isTablet() && chooseCategories != null) {
			chooseCategories.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    EasyTracker.getTracker().trackEvent("Screen", "CategoryDialog", "OpenedFromList", null);
					FragmentManager fm = OfflineFragment.this.getFragmentManager();
					CategoriesDialog dialog = new CategoriesDialog(new CategoriesDialog.CategorySelectedCallBack() {
						
						@Override
						public void onCategoriesSelected(List<Category> selected) {

							// The choice is stored in DataManager before setListContent reads the
							// items again.
							ClientManager.getClientManager().getDataManager().setSelectedCategories(selected);
							setListContent();

						}
					});
					Bundle bundle = new Bundle();
					dialog.setArguments(bundle);
					dialog.show(fm, "Data added dialog");
				}
			});
		}		
		
		// With no items on a phone, the category dialog opens at once. On a tablet nothing opens
		// here, and the list waits for selected().
		if(ClientManager.getClientManager().getDataManager().getItems().size() > 0)
			setListContent();
		else if(!ClientManager.getClientManager().isTablet()){
			FragmentManager fm = this.getFragmentManager();
			CategoriesDialog dialog = new CategoriesDialog(new CategoriesDialog.CategorySelectedCallBack() {
				
				@Override
				public void onCategoriesSelected(List<Category> selected) {

					ClientManager.getClientManager().getDataManager().setSelectedCategories(selected);
					setListContent();

				}
			});
			Bundle bundle = new Bundle();
			dialog.setArguments(bundle);
			dialog.show(fm, "Data added dialog");
		}
		
		// Setting the selected state is what lets a TextView with marquee ellipsizing scroll.
		TextView list = (TextView) findViewById(R.id.list);
		list.setSelected(true);

		return fragmentView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registration is paired with removal in onStop, so TabletActivity calls selected() only
		// while this fragment is started.
		if(ClientManager.getClientManager().isTablet()) {
			((TabletActivity)getActivity()).setCategorySelectedListener(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(ClientManager.getClientManager().isTablet()) {
			((TabletActivity)getActivity()).removeCategorySelectedListener(this);
		}
	}
	
	/**
	 * Takes whatever list getItems returns, so later clear or addItem calls act on that list. The
	 * refresh is posted with runOnUiThread and skipped when the fragment has no activity.
	 */
	private void setListContent() {
		items = ClientManager.getClientManager().getDataManager().getItems();
		Activity act = getActivity();
		if(act != null) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
                    // The empty-list text is visible only when the list has no items.
                    if(items.size() > 0) {
    					fragmentView.findViewById(R.id.empty_textView_list).setVisibility(View.GONE);
                    } else {
                        fragmentView.findViewById(R.id.empty_textView_list).setVisibility(View.VISIBLE);
                    }
				}
			});
		}
	}
	
	@Override
	public void selected(String category) {
		setListContent();
	}

	
	/**
	 * Rows come from the enclosing fragment's items field, not from a list of its own.
	 */
	protected class CategoriesAdapter extends BaseDeliveryAdapter {
		
		 private Context mContext;
		 
		 public CategoriesAdapter(Context context) {
			 mContext = context;
		 }
		 		 
		 public void clear() {
			 items.clear();
		 }
		 
		 @Override
		 public int getCount() {
		   return items.size();
		 }
		 
		 @Override
		 public Item getItem(int position) {
		   return items.get(position);
		 }
		 
		 /**
		  * Returns the item's own String id, unlike the adapter's numeric item id.
		  */
		 public String getId(int position) {
		   return items.get(position).getId();
		 }

		 public void addItem(Item item) {
			 items.add(item);
			 notifyDataSetChanged();
		 }
		 		 
		 // create a new View for each item referenced by the Adapter
		 @Override
		 public View getView(final int position, View convertView, ViewGroup parent) {
		    View view = convertView;
		    // Recycled rows are reused, and only a missing row is inflated, without a parent.
		    if (convertView == null) {

		      LayoutInflater li = LayoutInflater.from(getApplicationContext());
		      view = li.inflate(R.layout.category_add_item, null);
		     }
		    
		    // Listeners are set again on every bind because a recycled row may now show another
		    // position. The item is looked up by position when the click happens.
		    view.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					FragmentManager fm = OfflineFragment.this.getFragmentManager();
					MarkerDeascriptionDialog dialog = new MarkerDeascriptionDialog(items.get(position), false);
					Bundle bundle = new Bundle();
					dialog.setArguments(bundle);
					dialog.show(fm, "Data added dialog");
				}
			});
		    
		    // Even positions (0, 2, 4…) get the common background and odd ones the shadowed
		    // background, giving alternating rows.
		    if(position % 2 == 0) {
		    	view.setBackgroundResource(R.drawable.restoran_item_common);
		    }else {
		    	view.setBackgroundResource(R.drawable.restoran_item_shadowed);
		    }
		    
		    final TextView name = ((TextView)view.findViewById(R.id.category_find_name));
		    // A 25-character name shows its first 20 characters plus "...", while a 21-character
		    // name is shown whole.
		    if(items.get(position).getName().length() > 21)
		    	name.setText(items.get(position).getName().substring(0, 20) + "...");
		    else
		    	name.setText(items.get(position).getName());
            
		    view.findViewById(R.id.button_map).setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					// Unlike the detail dialog, the phone path here starts MapActivity without
					// finishing the current activity.
					if(!ClientManager.getClientManager().isTablet()){
						Intent intent = new Intent(getApplicationContext(),MapActivity.class);
						ClientManager.getClientManager().getDataManager().setItemForMap(items.get(position));
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
					} else {
						ClientManager.getClientManager().getDataManager().setItemForMap(items.get(position));
						((TabletActivity) getActivity()).switchTab(1);
						((TabletActivity) getActivity()).switchCategory("item");
					}
				}
			});
		    
		    return view;
		 }
		}
	
	/**
	 * Sends an InfoRequest and, on success, passes the response XML to DataManager to save with
	 * the application context.
	 */
	private void getData() {
		InfoRequest request = new InfoRequest();
		request.send(new ResponseToPostListener<InfoRequest>() {
			
			@Override
			public boolean onReceiveResponse(final InfoRequest response, final boolean success) {
				if(success)
					try {
						// Any Throwable thrown while saving is caught and discarded here.
						ClientManager.getClientManager().getDataManager().saveData(getApplicationContext(), response.getXML());
					} catch (Throwable e) {}
				return false;
			}
		});
		
		// Called right after send returns, outside the response callback, so it does not wait for
		// the saved data.
		ClientManager.getClientManager().getDataManager().downloadCurs(getApplicationContext());
		
	}
}
