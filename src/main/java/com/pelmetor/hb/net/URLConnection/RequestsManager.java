/*
 * Fetches a weather document over HTTP GET for the town chosen by Conf.townId and hands the text
 * straight to the callback. Exceptions, including any thrown by the callback, propagate to the
 * caller, which for ConnectionManager means the worker thread's catch blocks.
 */
package com.pelmetor.hb.net.URLConnection;

import com.pelmetor.hb.Conf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class RequestsManager {
	private LowConnectionManager lowCM = null;

	private ConnectionManager.NetErrorListener mErrorListener = null;

	public RequestsManager() {
		lowCM = new LowConnectionManager();
	}

	/**
	 * synchronized serializes calls on one instance, so concurrent getWether threads from the
	 * shared ConnectionManager run their requests one at a time.
	 */
	public synchronized void innerSendWetherRequest(
			ConnectionManager.CallBackWether callback) throws IOException,
			IllegalStateException, ParserConfigurationException, SAXException,
			JSONException, TransformerException {

		String resultXML = "";

		// Each townId from 1 to 4 picks one fixed URL. For example, townId 3 fetches only the
		// third URL, and any other value sends no request.
		if (Conf.townId == 1) {
			resultXML = lowCM
					.executeUrlHttpGet("http://forecast.example/weather?q=53.142652+23.13298&format=xml&num_of_days=5&key=YOUR_API_KEY");
		}

		if (Conf.townId == 2) {
			resultXML = lowCM
					.executeUrlHttpGet("http://forecast.example/weather?q=52.226117+21.027617&format=xml&num_of_days=5&key=YOUR_API_KEY");
		}

		if (Conf.townId == 3) {
			resultXML = lowCM
					.executeUrlHttpGet("http://forecast.example/weather?q=46.464349+30.712066&format=xml&num_of_days=5&key=YOUR_API_KEY");
		}

		if (Conf.townId == 4) {
			resultXML = lowCM
					.executeUrlHttpGet("http://forecast.example/weather?q=54.680481+25.298754&format=xml&num_of_days=5&key=YOUR_API_KEY");
		}

		// The callback can get "" when no branch matched, or null when executeUrlHttpGet failed.
		// Neither case reaches onError.
		callback.wetherReceived(resultXML);
	}

	public void setNetErrorListener(ConnectionManager.NetErrorListener listener) {
		mErrorListener = listener;
	}

	private void notifyError() {
		if (mErrorListener != null) {
			mErrorListener.notifyError();
		}
	}
}
