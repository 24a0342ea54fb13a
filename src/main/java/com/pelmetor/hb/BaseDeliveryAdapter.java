/*
 * Row ids are positions, so an id names a place in the list, not an item.
 */
package com.pelmetor.hb;

import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters; rows are identified by their position.
 */
public abstract class BaseDeliveryAdapter extends BaseAdapter {

	@Override
	public long getItemId(int position) {
		return position;
	}
}
