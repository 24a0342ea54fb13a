// Stand-in for Google Maps' SupportMapFragment (the map renderer can't be had here): its view is a
// plain placeholder that holds the markers' views.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        // A flat fill colour takes the place of the map tiles that Maps would draw here.
        view.setBackgroundColor(Color.rgb(0xCF, 0xE8, 0xC4));
        mMap = new GoogleMap(view);
        return view;
    }

    /**
     * Null until the fragment's view exists.
     */
    public GoogleMap getMap() {
        return mMap;
    }
}
