/*
 * Runs the weather request on a new background thread and turns each caught exception into a call
 * to the callback's onError with one fixed message. A lazily created shared instance owns one
 * RequestsManager. An optional error listener set here is also passed down to that
 * RequestsManager.
 */
package com.pelmetor.hb.net.URLConnection;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class ConnectionManager {

	private static volatile ConnectionManager mInstance = null;
	
	private RequestsManager mRequestsManager = null;
	
	private NetErrorListener mErrorListener = null;
	
	private final String INTERNET_PROBLEMS = "Ошибка.";
	
	public ConnectionManager() {
		mRequestsManager = new RequestsManager();
		
	}
	
	/**
	 * The volatile field and the second null check inside the lock stop two racing threads from
	 * each creating an instance.
	 */
	public static ConnectionManager getConnectionManager(){
		if (mInstance == null) {
			synchronized (ConnectionManager.class) {
				if (mInstance == null){  
					mInstance = new ConnectionManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * The callback runs on the worker thread, not on the caller's thread. Only the IOException and
	 * catch-all branches also signal the error listener.
	 */
	public void getWether(final CallBackWether callback){
		new Thread() {
			public void run() {
				try {
					mRequestsManager.innerSendWetherRequest(callback);
				} catch (IOException e) {
					e.printStackTrace();
					notifyError();
					callback.onError(INTERNET_PROBLEMS);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					callback.onError(INTERNET_PROBLEMS);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					callback.onError(INTERNET_PROBLEMS);
				} catch (SAXException e) {
					e.printStackTrace();
					callback.onError(INTERNET_PROBLEMS);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(INTERNET_PROBLEMS);
				} catch (Exception e) {
					notifyError();
					callback.onError(INTERNET_PROBLEMS);
				}
			}
		}.start();
	}
	
	public void setNetErrorListener(NetErrorListener listener){
		mErrorListener = listener;
		mRequestsManager.setNetErrorListener(listener);
	}
	private void notifyError() {
		if (mErrorListener != null){
			mErrorListener.notifyError();
		}
	}
	public interface NetErrorListener {
		public void notifyError();
	}

	public interface CallBackWether {
		public void wetherReceived(String xml);
		public void onError(String error);

	}

}
