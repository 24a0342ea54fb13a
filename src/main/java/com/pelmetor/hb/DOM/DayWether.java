/*
 * Holds one forecast day as six strings that start empty, so a field never set reads as empty
 * text, not null. Setters and getters store and hand back the text as it was given, with no
 * parsing of dates, temperatures or wind, so any formatting is left to whoever shows them.
 */
package com.pelmetor.hb.DOM;

/**
 * One day of the forecast, every field as the text the service gave.
 */
public class DayWether {

	private String mDate = "";
	private String mDesc = "";
	private String mIcon = "";
	private String mTempMin = "";
	private String mTempMax = "";
	private String mWind = "";

	public String getDate() {
		return mDate;
	}

	public void setDate(String mDate) {
		this.mDate = mDate;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	public String getTempMin() {
		return mTempMin;
	}

	public void setTempMin(String mTempMin) {
		this.mTempMin = mTempMin;
	}

	public String getTempMax() {
		return mTempMax;
	}

	public void setTempMax(String mTempMax) {
		this.mTempMax = mTempMax;
	}

	public String getWind() {
		return mWind;
	}

	public void setWind(String mWind) {
		this.mWind = mWind;
	}
}
