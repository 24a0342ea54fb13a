/*
 * Runs the app under the large-land qualifier, where App.startTown(1) lands on TabletActivity, one
 * screen that swaps panes instead of starting activities. The categories list, the tabs and the
 * search dialog all drive the common fragment container and the map pane. App.idle follows every
 * tap whose fragment change the assertions wait on. pins is fetched once and then re-read after
 * each change, so the map fragment must stay the same object throughout.
 */
package com.pelmetor.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.pelmetor.hb.activities.TabletActivity;
import com.pelmetor.hb.fragments.dialogs.FavoriteFragment;
import com.pelmetor.hb.fragments.dialogs.InfoFragment;
import com.pelmetor.hb.fragments.dialogs.OfflineFragment;
import com.pelmetor.hb.fragments.dialogs.PopularFragment;
import com.pelmetor.hb.fragments.dialogs.SearchDialog;
import com.pelmetor.hb.fragments.dialogs.TaxyFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import by.pelmetor.he2.R;

/**
 * The tablet screen, started from the launcher on a large screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class TabletScreenTest {

    @Test
    public void panesFollowCategoriesTabsAndSearch() throws Exception {
        TabletActivity tablet = (TabletActivity) App.startTown(1);
        FragmentManager fm = tablet.getSupportFragmentManager();
        View mapPane = tablet.findViewById(R.id.map_fragment_container);
        assertTrue(tablet.findViewById(R.id.list).isSelected());
        assertTrue(fm.findFragmentById(R.id.common_fragment_container) instanceof OfflineFragment);

        ListView categories = (ListView) tablet.findViewById(R.id.categories_list_view);
        // Category row 2 fills both the list and the map with its two places.
        App.row(categories, 2).performClick();
        App.idle();
        assertEquals(2, ((ListView) tablet.findViewById(R.id.items_list_view)).getAdapter().getCount());
        GoogleMap pins = ((SupportMapFragment) fm.findFragmentById(R.id.map1)).getMap();
        assertEquals(2, pins.getMarkers().size());

        // Info, favourites and popular each replace the common pane, and each one hides the map
        // pane as INVISIBLE.
        int[] tabs = {R.id.info, R.id.favorite, R.id.popular};
        Class<?>[] panes = {InfoFragment.class, FavoriteFragment.class, PopularFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tablet.findViewById(tabs[i]).performClick();
            App.idle();
            assertEquals(panes[i], fm.findFragmentById(R.id.common_fragment_container).getClass());
            assertEquals(View.INVISIBLE, mapPane.getVisibility());
        }
        // Row 0 brings OfflineFragment back, and the map holds 3 pins, not 2 + 3 = 5, so a
        // category tap here replaces the choice instead of adding to it.
        App.row(categories, 0).performClick();
        App.idle();
        assertTrue(fm.findFragmentById(R.id.common_fragment_container) instanceof OfflineFragment);
        assertEquals(3, pins.getMarkers().size());

        tablet.findViewById(R.id.info).performClick();
        App.idle();
        // Taxy is tapped while the info pane shows.
        tablet.findViewById(R.id.taxy).performClick();
        App.idle();
        assertTrue(fm.findFragmentById(R.id.common_fragment_container) instanceof TaxyFragment);

        // The map tab swaps visibility: the map pane shows and the common pane goes INVISIBLE.
        tablet.findViewById(R.id.map).performClick();
        assertEquals(View.VISIBLE, mapPane.getVisibility());
        assertEquals(View.INVISIBLE, tablet.findViewById(R.id.common_fragment_container).getVisibility());

        tablet.findViewById(R.id.list).performClick();
        tablet.findViewById(R.id.search_by_name).performClick();
        SearchDialog search = App.dialog(tablet);
        ((EditText) search.getView().findViewById(R.id.search_edit)).setText("fasty");
        ListView found = (ListView) search.getView().findViewById(R.id.items_list_view_dialog);
        // A result's map button selects the map tab and pins only that place, at 53.164269.
        App.row(found, 0).findViewById(R.id.button_map).performClick();
        App.idle();
        assertEquals(View.VISIBLE, mapPane.getVisibility());
        assertTrue(tablet.findViewById(R.id.map).isSelected());
        assertEquals(1, pins.getMarkers().size());
        assertEquals(53.164269, pins.getMarkers().get(0).getPosition().latitude, 1e-5);

        // Back out of the tablet screen, then load another town in the launcher: it is still saved.
        App.screen.pause().stop().destroy();
        SuperStartActivity picker = Robolectric.buildActivity(SuperStartActivity.class).setup().get();
        picker.findViewById(R.id.v1).performClick();
        assertTrue(new File(picker.getFilesDir(), "xml2.xml").exists());
    }
}
