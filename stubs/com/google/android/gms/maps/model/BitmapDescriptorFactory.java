// Stand-in for Google Maps' BitmapDescriptorFactory (the map renderer can't be had here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // Only keeps the id, unlike Maps, which needs initializing first and loads the image.
        return new BitmapDescriptor(resourceId);
    }
}
