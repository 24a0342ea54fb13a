/*
 * Shows the details of one Item in a dialog (name, description, address and coordinates) and
 * offers actions on it: open its site in a browser, show it on the map, add it to favourites,
 * contact, or close. The item and a from-map flag are given to the constructor and read only in
 * onCreateView, which builds the view and wires every button. Tapping the latitude, longitude or
 * address copies that text to the clipboard and shows a toast through the hosting TrackedActivity.
 * When no item is set, onCreate dismisses the dialog and onCreateView returns no view.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.pelmetor.hb.DOM.Item;
import com.pelmetor.hb.activities.MapActivity;
import com.pelmetor.hb.activities.TabletActivity;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.net.TrackedActivity;

public class MarkerDeascriptionDialog extends BaseDialog {
	
	/**
	 * Item whose fields fill the views; every click listener reads it when the click happens.
	 */
	private Item mItem = null;
	/**
	 * True when opened from the map screen: the map button is hidden and a different analytics
	 * event is logged.
	 */
	private boolean mIsFromMap = false;
	
	/**
	 * Callers pass the item and whether the dialog was opened from the map, then show it with a
	 * FragmentManager.
	 */
	public MarkerDeascriptionDialog(Item item, boolean isFromMap) {
		mItem = item;
		mIsFromMap = isFromMap;
	}

	/**
	 * The system brings a shown dialog back with this constructor, for example after a turn. The
	 * item is not kept, so such a dialog closes at once.
	 */
	public MarkerDeascriptionDialog() {
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog display is switched off before dismissing, so no empty dialog window is shown for
        // a dialog that has no item.
        if (mItem == null) {
            setShowsDialog(false);
            dismiss();
        }
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mirrors the check in onCreate, so nothing is inflated for an item-less dialog.
        if (mItem == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_marker_description, container, false);

        if(mItem != null && mItem.getSite().length() >= 8){
            (view.findViewById(R.id.button_site)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_VIEW with the parsed URI lets the system choose an app for it,
					// normally a browser.
					Uri uriUrl = Uri.parse(mItem.getSite());
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				}
			});
        } else {
			view.findViewById(R.id.button_site).setVisibility(View.GONE);
        }

        view.findViewById(R.id.button_yes).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
                dismiss();
			}
		});
        
        // The map button exists only when the dialog was opened from the list.
        if (!mIsFromMap) {
            view.findViewById(R.id.button_map).setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View view) {
                    dismiss();
                    // On a phone the item is stored in DataManager before MapActivity starts, so
                    // the map can find it. The transition is suppressed and the current activity
                    // finishes. On a tablet the same item is stored and the tablet activity
                    // switches tab and category instead.
                    if(!ClientManager.getClientManager().isTablet()){
                        Intent intent = new Intent(MarkerDeascriptionDialog.this.getActivity().getApplicationContext(),MapActivity.class);
                        ClientManager.getClientManager().getDataManager().setItemForMap(mItem);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        MarkerDeascriptionDialog.this.startActivity(intent);
                        MarkerDeascriptionDialog.this.getActivity().overridePendingTransition(0,0);
                        MarkerDeascriptionDialog.this.getActivity().finish();
                    } else {
                        ClientManager.getClientManager().getDataManager().setItemForMap(mItem);
                        ((TabletActivity) getActivity()).switchTab(1);
                        ((TabletActivity) getActivity()).switchCategory("item");
                    }
                    EasyTracker.getTracker().trackEvent("Screen", "DescriptionFromList", mItem.getName(), null);

    			}
    		});
        } else {
            // Logged each time the view is built for a dialog opened from the map.
            EasyTracker.getTracker().trackEvent("Screen", "DescriptionFromMap", mItem.getName(), null);
            view.findViewById(R.id.button_map).setVisibility(View.GONE);
        }
        
        view.findViewById(R.id.button_star).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Uses the application context, and the host activity must be a TrackedActivity
                // for the toast cast to work.
                ClientManager.getClientManager().getDataManager().addFavoriteItem(mItem, MarkerDeascriptionDialog.this.getActivity().getApplicationContext());
                ((TrackedActivity)MarkerDeascriptionDialog.this.getActivity()).showToast("Добавлено в избранное");
			}
		});

        TextView name = ((TextView)view.findViewById(R.id.dialog_item_name));
        // Declared final so the copy listeners below can read their current text.
        final TextView lat = ((TextView)view.findViewById(R.id.dialog_item_lat));
        final TextView longitude = ((TextView)view.findViewById(R.id.dialog_item_long));
        final TextView address = ((TextView)view.findViewById(R.id.dialog_item_address));
        TextView description = ((TextView)view.findViewById(R.id.dialog_item_description));


        name.setText(mItem.getName());
        description.setText(mItem.getDescription());
        address.setText(mItem.getAddress());

        lat.setText(mItem.getLat());
        longitude.setText(mItem.getLong());

        // Uses the text-only android.content.ClipboardManager API, copying what the view shows at
        // click time.
        lat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager)MarkerDeascriptionDialog.this.getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(lat.getText());
                ((TrackedActivity)MarkerDeascriptionDialog.this.getActivity()).showToast("Скопировано");
            }
        });

        longitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager)MarkerDeascriptionDialog.this.getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(longitude.getText());
                ((TrackedActivity)MarkerDeascriptionDialog.this.getActivity()).showToast("Скопировано");
            }
        });

        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager)MarkerDeascriptionDialog.this.getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(address.getText());
                ((TrackedActivity)MarkerDeascriptionDialog.this.getActivity()).showToast("Скопировано");
            }
        });

        view.findViewById(R.id.button_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = MarkerDeascriptionDialog.this.getFragmentManager();
                // The contact dialog receives only the item's name and an empty arguments bundle.
                ContactUsDialog dialog = new ContactUsDialog(mItem.getName());
                Bundle bundle = new Bundle();
                dialog.setArguments(bundle);
                dialog.show(fm, "Data added dialog");
            }
        });
        return view;
    }



}
