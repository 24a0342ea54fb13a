// Stand-in for Google Maps' Marker (the map renderer can't be had here): a pin and the placeholder
// view that shows it on the map.
package com.google.android.gms.maps.model;

import android.view.View;

public class Marker {
    private final LatLng mPosition;
    private final View mView;

    /**
     * Maps has no public Marker constructor or getView; markers come from GoogleMap.addMarker.
     */
    public Marker(LatLng position, View view) {
        mPosition = position;
        mView = view;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public View getView() {
        return mView;
    }
}
