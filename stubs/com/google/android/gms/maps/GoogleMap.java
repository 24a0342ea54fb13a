// Stand-in for Google Maps' GoogleMap (the map renderer can't be had here): it keeps the markers
// and the camera, shows each marker as a small placeholder view on the map's view, placed around
// the camera's target, and hands a tap on it to the OnMarkerClickListener.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final FrameLayout mView;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private OnMarkerClickListener mListener = null;
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2;

    GoogleMap(FrameLayout view) {
        mView = view;
    }

    public void clear() {
        for (Marker marker : mMarkers) {
            mView.removeView(marker.getView());
        }
        mMarkers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView pin = new ImageView(mView.getContext());
        if (options.getIcon() != null) {
            pin.setImageResource(options.getIcon().getResourceId());
        }
        final Marker marker = new Marker(options.getPosition(), pin);
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener's return value is ignored; on the real map, false also centres
                    // the camera on the marker and opens its info window.
                    mListener.onMarkerClick(marker);
                }
            }
        });
        mView.addView(pin, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mMarkers.add(marker);
        place(marker);
        return marker;
    }

    /**
     * The real GoogleMap has no marker list, and it gives its target through getCameraPosition.
     */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public LatLng getCameraTarget() {
        return mTarget;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            mTarget = update.target;
        }
        if (update.zoom != null) {
            mZoom = update.zoom;
        }
        for (Marker marker : mMarkers) {
            place(marker);
        }
    }

    /**
     * Moves at once; the callback, if any, hears that the move finished.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mListener = listener;
    }

    /** Pixels from the view's centre: 256 * 2^zoom pixels span 360 degrees. */
    private void place(Marker marker) {
        // Latitude maps linearly here, unlike the real map's Mercator projection.
        double scale = 256 * Math.pow(2, mZoom) / 360;
        marker.getView().setTranslationX((float) (mView.getWidth() / 2
                + (marker.getPosition().longitude - mTarget.longitude) * scale));
        marker.getView().setTranslationY((float) (mView.getHeight() / 2
                - (marker.getPosition().latitude - mTarget.latitude) * scale));
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
