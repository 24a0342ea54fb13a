/*
 * Parses a JSON response body and returns the string value of one top-level key (Status, Xml or
 * rhs), building a fresh JSONObject on each call.
 */
package com.pelmetor.hb.net;

import org.json.JSONException;
import org.json.JSONObject;

public class JSonParser {

	public JSonParser() {
	}
	
	/**
	 * Throws JSONException when the text is not a JSON object or lacks the requested key.
	 */
	public static String getStatusFromJSonResponse(String mResponse) throws JSONException {
		JSONObject jObject = new JSONObject(mResponse);
		
		return jObject.getString("Status");
	}
	
	public static String getXmlFromJSonResponse(String mResponse) throws JSONException {
		JSONObject jObject = new JSONObject(mResponse);
		
		return jObject.getString("Xml");
	}
	
	public static String getCurRateFromJSonResponse(String mResponse) throws JSONException {
		JSONObject jObject = new JSONObject(mResponse);
		
		return jObject.getString("rhs");
	}

}
