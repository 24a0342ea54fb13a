/*
 * Shows a list of daily weather rows taken from the shared WetherManager. The fragment keeps one
 * list, wether, which WetherAdapter reads on every getCount, getItem and getView call.
 * notifyWeatherReceived swaps that list for a fresh getWether result on the UI thread and then
 * tells the adapter, so the new data is in place before the ListView redraws. This runs once when
 * the view is created and again on each onRequested callback.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.pelmetor.hb.BaseDeliveryAdapter;
import com.pelmetor.hb.DOM.DayWether;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.managers.WetherManager;
import com.pelmetor.hb.walley.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class WetherFragment extends BaseFragment implements WetherManager.WetherRequested {
	
	/**
	 * Replaced as a whole by notifyWeatherReceived and grown only by addItem; the adapter holds no
	 * copy of its own, so it reads whichever list the field currently points to.
	 */
	private List<DayWether> wether = new ArrayList<DayWether>();
	private ListView wether_list = null;
	private WetherAdapter adapter = null; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Obtem o fragmento
		View rootView = inflater.inflate(R.layout.fragment_wether, container, false);
		fragmentView = rootView;
		// Configura a lista
		wether_list = (ListView)rootView.findViewById(R.id.wether_list);
		adapter = new WetherAdapter(getApplicationContext());
		wether_list.setAdapter(adapter);
		// The adapter has to be set before this call, because the posted runnable calls
		// adapter.notifyDataSetChanged and would hit a null adapter otherwise.
		notifyWeatherReceived();

		return rootView;
	}

	public void onRequested() {
		notifyWeatherReceived();		
	}
	
	/**
	 * Does nothing when the fragment has no activity, for example after it is detached, so a late
	 * callback cannot touch the UI. The fragment passes itself to getWether as its WetherRequested
	 * listener.
	 */
	private void notifyWeatherReceived() {
		Activity act = getActivity();
		if (act != null) {
			act.runOnUiThread(new Runnable() {
				public void run() {
					wether = ClientManager.getClientManager().getWetherManager().getWether(WetherFragment.this);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	/** Classes */
	protected class WetherAdapter extends BaseDeliveryAdapter {
		private Context mContext;
		
		public WetherAdapter(Context c) {
	        mContext = c;
	    }

		public void clear() {
		}
		

		public int getCount() {
			return wether.size();
		}

		
		public DayWether getItem(int position) {
			return  wether.get(position);
		}

		public String getId(int position) {
			return "0";
		}

		
		/**
		 * Appends to the current list and refreshes the ListView straight away.
		 */
		public void addItem(DayWether item) {
			wether.add(item);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mConvertView = convertView;
			if (mConvertView == null) {
				
				mConvertView = LayoutInflater.from(getActivity()).inflate(R.layout.wether_item, null);
			}
			
			// Put your data to your layout
			
			TextView date = (TextView) mConvertView.findViewById(R.id.date);
			TextView temp = (TextView) mConvertView.findViewById(R.id.temp);
			TextView wind = (TextView) mConvertView.findViewById(R.id.wind);
			TextView description = (TextView) mConvertView.findViewById(R.id.desc);
			ImageView image = (ImageView) mConvertView.findViewById(R.id.image);
			
			// Icon strings of 10 or fewer characters are not downloaded, and a recycled row drops
			// its previous image and any download still due for it.
			if (wether.get(position).getIcon().length()>10) {
				ImageDownloader.getInstance().downloadFromURL(wether.get(position).getIcon(), image);
			} else {
				image.setTag(null);
				image.setImageDrawable(null);
			}
			
			wind.setText("Ветер "+wether.get(position).getWind() + " k\u043c/\u0447");
			date.setText(wether.get(position).getDate());
			temp.setText("Температура "+wether.get(position).getTempMin() + " - " + wether.get(position).getTempMax() + " градусов С");
			description.setText(wether.get(position).getDesc());
			return mConvertView;
		}
		
	}
}
