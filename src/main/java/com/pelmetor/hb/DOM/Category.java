/*
 * Holds a category's id, name and item list; id and name start as empty strings, while the list is
 * null until setItems stores the caller's own list.
 */
package com.pelmetor.hb.DOM;

import java.util.List;

/**
 * A category of places with the items it lists.
 */
public class Category {

	private String mId = "";
	private String mName = "";
	private List<Item> mItems = null;

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public List<Item> getItems() {
		return mItems;
	}

	public void setItems(List<Item> mItems) {
		this.mItems = mItems;
	}
}
