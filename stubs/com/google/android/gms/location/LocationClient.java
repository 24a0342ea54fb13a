// Stand-in for Google Play services' LocationClient (a device service that can't be had here): it
// answers from the platform's LocationManager, the device's last known fix.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient {

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;

    /**
     * failedListener is dropped and never called.
     */
    public LocationClient(Context context, ConnectionCallbacks callbacks,
            OnConnectionFailedListener failedListener) {
        mContext = context;
        mCallbacks = callbacks;
    }

    @Override
    public void connect() {
        // Calls onConnected at once on the caller's thread, while the real client connects
        // asynchronously and calls back later.
        mCallbacks.onConnected(null);
    }

    @Override
    public void disconnect() {
    }

    /**
     * The newest fix any provider holds, or null when there is none.
     */
    public Location getLastLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
