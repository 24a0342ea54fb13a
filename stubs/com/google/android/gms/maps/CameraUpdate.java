// Stand-in for Google Maps' CameraUpdate (the map renderer can't be had here): a new target, a new
// zoom, or both; null keeps the current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
