/*
 * Shows the data manager's items as pin markers on a Google map and opens a description dialog
 * when a pin is tapped. onCreateView finds the map and then takes one of three paths. It plots the
 * single item stored for the map, or plots the full item list, or on non-tablets asks for
 * categories first. A category choice from the dialog, or on tablets the activity's selected
 * callback, redraws the map through setMapContent or loadItem. markerMap links each plotted marker
 * to its item and is cleared together with the map before every redraw, and on tablets the
 * fragment is the activity's category listener between onStart and onStop.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import by.pelmetor.he2.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelmetor.hb.DOM.Category;
import com.pelmetor.hb.DOM.Item;
import com.pelmetor.hb.activities.BaseActivity;
import com.pelmetor.hb.activities.TabletActivity;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.net.TrackedActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverMapFragment extends BaseFragment implements TabletActivity.CategorySelectedListener {

    private ClientManager mClientManager = null;
    private GoogleMap map;
    /**
     * Maps each pin added by loadItem or setMapContent to its item so the marker click listeners
     * can find the tapped item; it is cleared whenever map.clear() runs so old markers are not
     * left in it.
     */
    private Map<Marker, Item> markerMap = new HashMap<Marker, Item>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        fragmentView = view;


        mClientManager = ClientManager.getClientManager();

        // The two search buttons are looked up with null checks, so a layout may leave them out.
        Button search = (Button) findViewById(R.id.search);
        if (search != null) {
            search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    EasyTracker.getTracker().trackEvent("Screen",
                            "CategoryDialog", "OpenedFromMap", null);

                    FragmentManager fm = getFragmentManager();

                    // Picking categories stores them in the data manager and then redraws all pins
                    // from the resulting item list.
                    CategoriesDialog dialog = new CategoriesDialog(
                            new CategoriesDialog.CategorySelectedCallBack() {

                                @Override
                                public void onCategoriesSelected(
                                        List<Category> categories) {
                                    ClientManager.getClientManager()
                                            .getDataManager()
                                            .setSelectedCategories(categories);

                                    setMapContent();

                                }
                            });
                    Bundle bundle = new Bundle();
                    dialog.setArguments(bundle);
                    dialog.show(fm, "Data added dialog");
                }
            });
        }

        Button searchByName = (Button) findViewById(R.id.search_by_name);
        if (searchByName != null) {
            searchByName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    EasyTracker.getTracker().trackEvent("Screen",
                            "SearchDialog", "OpenedFromList", null);

                    FragmentManager fm = getFragmentManager();

                    SearchDialog dialog = new SearchDialog();
                    Bundle bundle = new Bundle();
                    dialog.setArguments(bundle);
                    dialog.show(fm, "Data added dialog");
                }
            });
        }

        // This lookup has no null check, so every layout used here must contain navig_me_button.
        view.findViewById(R.id.navig_me_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        goToLocation();
                    }
                });

        // The map fragment is found by id through this fragment's FragmentManager; the map it
        // yields is shared by goToLocation, loadItem and setMapContent.
        SupportMapFragment mapFragment = (SupportMapFragment) this.getFragmentManager()
                .findFragmentById(R.id.map1);
        map = mapFragment.getMap();

        // A pending item set with setItemForMap, for example by SearchDialog's map button, takes
        // priority over the full list.
        if (checkIsFromDialog()) {
            loadItem();
        } else {
            if (mClientManager.getDataManager().getItems().size() > 0) {
                setMapContent();
            } else {
                // With no items yet, phones prompt for categories at once; tablets skip the prompt
                // and rely on the activity's selected callback.
                FragmentManager fragmentmanager = getFragmentManager();
                if (!ClientManager.getClientManager().isTablet()) {
                    CategoriesDialog dialog = new CategoriesDialog(
                            new CategoriesDialog.CategorySelectedCallBack() {

                                @Override
                                public void onCategoriesSelected(
                                        List<Category> categories) {
                                    ClientManager.getClientManager()
                                            .getDataManager()
                                            .setSelectedCategories(categories);

                                    setMapContent();

                                }
                            });
                    Bundle bundle = new Bundle();
                    dialog.setArguments(bundle);
                    dialog.show(fragmentmanager, "Data added dialog");
                }
            }

            // This local TextView named map hides the GoogleMap field inside this block; on phones
            // it marks the R.id.map view as selected.
            TextView map = (TextView) findViewById(R.id.map);
            if (!mClientManager.isTablet()) {
                map.setSelected(true);
            }
        }

        return fragmentView;
    }

    /**
     * Adds a marker at the host activity's location and moves the camera there at zoom 15, doing
     * nothing when the location is null. Tablets read the location from TabletActivity and phones
     * from BaseActivity, so the host must match that cast.
     */
    private void goToLocation() {

        if (ClientManager.getClientManager().isTablet()) {
            Location location = ((TabletActivity) getActivity()).getLocation();
            if (location != null) {

                LatLng latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());

                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.me_on_map_marker)));
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }
        } else {
            Location location = ((BaseActivity) getActivity()).getLocation();
            if (location != null) {

                LatLng latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());

                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.me_on_map_marker)));
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }
        }

    }

    @Override
    public void onResume() {
        // The listener is registered in both onResume and onStart and removed in onStop, so
        // category changes reach this fragment only while it is started.
        super.onResume();

        if (ClientManager.getClientManager().isTablet()) {
            ((TabletActivity) getActivity())
                    .setCategorySelectedMapListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ClientManager.getClientManager().isTablet()) {
            ((TabletActivity) getActivity())
                    .setCategorySelectedMapListener(this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (ClientManager.getClientManager().isTablet()) {
            ((TabletActivity) getActivity())
                    .removeCategorySelectedMapListener(this);
        }
    }

    /**
     * Plots only the item stored with setItemForMap. The stored item is cleared before parsing, so
     * it is used up even if parsing fails, and checkIsFromDialog is false afterwards. Any failure,
     * including a null stored item, ends in the catch block with an error toast and an analytics
     * event carrying the exception message.
     */
    private void loadItem() {
        try {
            Item item = mClientManager.getDataManager().getItemForMap();
            mClientManager.getDataManager().setItemForMap(null);

            // map and markerMap are cleared together so only this one pin is shown and can be
            // looked up.
            map.clear();
            markerMap.clear();

            // Commas become dots so either decimal style parses, e.g. "53,123625" becomes
            // 53.123625f.
            Float latitude = new Float(item.getLat().replace(",", "."));

            Float longit = new Float(item.getLong().replace(",", "."));

            LatLng latLng = new LatLng(latitude, longit);

            Marker m = map.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));

            addMarker(m, item);

            // The camera first jumps to zoom 15 on the pin, then animates out to zoom 11 over 1000
            // ms.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            map.animateCamera(CameraUpdateFactory.zoomTo(11), 1000, null);

            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {

                    FragmentManager fm = getFragmentManager();

                    MarkerDeascriptionDialog dialog = new MarkerDeascriptionDialog(
                            markerMap.get(marker), true);
                    Bundle bundle = new Bundle();
                    dialog.setArguments(bundle);
                    dialog.show(fm, "Data added dialog");
                    // Returning false leaves the map's default marker handling in place as well as
                    // showing the dialog.
                    return false;
                }
            });
        } catch (final Throwable e) {
            ((TrackedActivity) getActivity())
                    .showToast("Ошибка при открытии карты. Попробуйте переоткрыть приложение.");
            EasyTracker.getTracker().trackEvent("Error", "LoadItemMap",
                    e.getMessage(), null);
        }
    }

    private boolean checkIsFromDialog() {

        // True while an item waits in the data manager's map slot.
        return mClientManager.getDataManager().getItemForMap() != null;
    }

    /**
     * Redraws pins for every item in the data manager's list. An empty list leaves the map and
     * markerMap as they were, because clearing happens only after the size check. Items whose
     * coordinates fail to parse are skipped silently by the inner catch, while other failures
     * reach the outer catch's toast and analytics event.
     */
    private void setMapContent() {
        try {

            List<Item> items = ClientManager.getClientManager()
                    .getDataManager().getItems();
            System.out.println("Evening " + items.size());

            if (items.size() >= 1) {

                map.clear();
                markerMap.clear();

                // Both start at 0, so if no item parses the camera jump below is skipped.
                Float latitude = new Float(0), longit = new Float(0);
                for (Item item : items) {
                    try {
                        Float itemLatitude = new Float(item.getLat().replace(",",
                                "."));

                        // latitude is assigned only after longit parses, so the pair used for the
                        // camera always comes from one item, or stays 0 and 0.
                        longit = new Float(item.getLong().replace(",",
                                "."));
                        latitude = itemLatitude;

                        LatLng latLng = new LatLng(latitude, longit);
                        Marker m = map.addMarker(new MarkerOptions()
                                .position(latLng)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.pin)));
                        addMarker(m, item);
                    } catch (Throwable e) {

                    }
                }
                // The camera targets the last item whose latitude and longitude both parsed. The
                // jump is skipped while either value is still 0.
                if (longit != 0 & latitude != 0) {
                    LatLng latLng = new LatLng(latitude, longit);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                            15));
                }
                // The zoom-out to 11 runs even when the jump was skipped.
                map.animateCamera(CameraUpdateFactory.zoomTo(11), 1000, null);

                // Replaces any click listener set by loadItem; both look up the tapped marker in
                // markerMap.
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        FragmentManager fm = getFragmentManager();

                        MarkerDeascriptionDialog dialog = new MarkerDeascriptionDialog(
                                markerMap.get(marker), true);
                        Bundle bundle = new Bundle();
                        dialog.setArguments(bundle);
                        dialog.show(fm, "Data added dialog");
                        return false;
                    }
                });
            }
        } catch (final Throwable e) {
            ((TrackedActivity) getActivity())
                    .showToast("Ошибка при открытии карты. Попробуйте переоткрыть приложение.");
            EasyTracker.getTracker().trackEvent("Error", "setMapContent",
                    e.getMessage(), null);
        }

    }

    private void addMarker(Marker m, Item item) {
        markerMap.put(m, item);

    }

    @Override
    public void selected(String tag) {

        // Listener callback registered with TabletActivity. The tag "item", which SearchDialog
        // passes to switchCategory on tablets, plots only the stored item; any other tag redraws
        // the whole list.
        if (tag.equals("item")) {
            loadItem();
        } else {
            setMapContent();
        }
    }

}
