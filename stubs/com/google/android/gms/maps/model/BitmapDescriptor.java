// Stand-in for Google Maps' BitmapDescriptor (the map renderer can't be had here): a pin's image.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The public Maps class has no such getter.
     */
    public int getResourceId() {
        return resourceId;
    }
}
