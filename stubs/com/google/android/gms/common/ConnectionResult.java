// Stand-in for Google Play services' ConnectionResult (a device service that can't be had here):
// the outcome handed to OnConnectionFailedListener.
package com.google.android.gms.common;

/**
 * Empty here; the real class carries an error code.
 */
public class ConnectionResult {
}
