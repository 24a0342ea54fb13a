// Stand-in for Google Play services' client interface (a device service that can't be had here).
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Unlike the real interface, there is no isConnected and no listener registration.
 */
public interface GooglePlayServicesClient {

    void connect();

    void disconnect();

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
