/*
 * Changes only the transport: the params string left by createParams is POSTed to SERVER plus the
 * action, so getOtherServer is never used here.
 */
package com.pelmetor.hb.net.base;

import com.pelmetor.hb.net.URLConnection.LowConnectionManager;

/**
 * A request POSTed to the app's server; the answer handed to parseResponse is the reply's "Xml".
 */
public abstract class BasePostRequest<T extends BasePostRequest<T>> extends BaseRequest<T> {

	@Override
	protected String execute(LowConnectionManager connection) {
		return connection.executeUrlHttpPost(SERVER + getAction(), params);
	}
}
