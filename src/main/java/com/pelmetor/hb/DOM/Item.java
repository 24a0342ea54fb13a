/*
 * Mutable listing record whose fields are all Strings that start as empty strings. Every setter
 * except setSite returns this, so several values can be set in one chained expression.
 */
package com.pelmetor.hb.DOM;

public class Item {

	public String getSite() {
		return mSite;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot appear inside a setter chain.
	 */
	public void setSite(String mSite) {
		this.mSite = mSite;
	}

	/**
	 * Because of these defaults, a getter yields an empty string rather than null until a setter
	 * stores another value, null included.
	 */
	private String mId = "";
	private String mName = "";
	private String mDescription = "";
	private String mAddress = "";
	private String mPhone = "";
	private String mCategoryId = "";
	private String mLat = "";
	private String mLong = "";
	private String mSite = "";

	public String getId() {
		return mId;
	}

	public Item setId(String mId) {
		this.mId = mId;
		return this;
	}

	public String getName() {
		return mName;
	}

	public Item setName(String mName) {
		this.mName = mName;
		return this;
	}

	public String getDescription() {
		return mDescription;
	}

	public Item setDescription(String mDescription) {
		this.mDescription = mDescription;
		return this;
	}

	public String getAddress() {
		return mAddress;
	}

	public Item setAddress(String mAddress) {
		this.mAddress = mAddress;
		return this;
	}

	public String getPhone() {
		return mPhone;
	}

	public Item setPhone(String mPhone) {
		this.mPhone = mPhone;
		return this;
	}

	public String getCategoryId() {
		return mCategoryId;
	}

	public Item setCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
		return this;
	}

	public String getLat() {
		return mLat;
	}

	public Item setLat(String mLat) {
		this.mLat = mLat;
		return this;
	}

	public String getLong() {
		return mLong;
	}

	public Item setLong(String mLong) {
		this.mLong = mLong;
		return this;
	}
}
