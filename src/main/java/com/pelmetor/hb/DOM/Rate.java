/*
 * Keeps a pair's name and rate; the rate is a boxed Float starting at 0, so setValue(null) makes
 * getValue return null.
 */
package com.pelmetor.hb.DOM;

/**
 * A currency pair, named source code then target code, e.g. "EURUSD", and its rate.
 */
public class Rate {

	private String mName = "";
	private Float mValue = 0.0F;

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public Float getValue() {
		return mValue;
	}

	public void setValue(Float mValue) {
		this.mValue = mValue;
	}
}
