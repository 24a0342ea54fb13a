/*
 * Gives the app one shared ClientManager whose DataManager, WetherManager and ConnectionManager
 * every caller reaches through getClientManager. It also carries a device id and a tablet flag.
 */
package com.pelmetor.hb.managers;

import com.pelmetor.hb.net.URLConnection.ConnectionManager;

public class ClientManager 
{
	private static volatile ClientManager mInstance = null;
	/**
	 * Static, and only ever set to true.
	 */
	private static boolean isTablet = false;

	private DataManager mDataManager = null;
	private ConnectionManager mConnectionManager = null;
	private WetherManager mWetherManager = null;
	private String mUDID = "";
	
	public ClientManager() {
		mDataManager = new DataManager();
		mWetherManager = new WetherManager();
		mConnectionManager = new ConnectionManager();
	}

	public String getUDID() {
		return mUDID;
	}
	
	public void setUDID(String UDID) {
		this.mUDID = UDID;
	}
	

	public void setTablet() {
		isTablet = true;
	}
	
	public boolean isTablet() {
		return isTablet;
	}
	
	public ConnectionManager getConnectionManager() {
		return mConnectionManager;
	}
	
	public WetherManager getWetherManager() {
		return mWetherManager;
	}
	
	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the second check inside the lock stops two threads from each creating one.
	 */
	public static ClientManager getClientManager() {
		if(mInstance == null) {
			synchronized(ClientManager.class) {
				if (mInstance == null) {
					mInstance = new ClientManager();
				}
			}
		}
		
		return mInstance;
	}

	public DataManager getDataManager() {
		return mDataManager;
	}
}
