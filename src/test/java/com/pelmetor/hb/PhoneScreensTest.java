/*
 * Drives the phone activities under Robolectric through the shared App helper. Each test taps
 * views and then checks visibility, adapter counts, texts, toasts, the clipboard, started intents
 * and files. State lives in ClientManager's DataManager and the static Conf.townId, so every test
 * begins with App.startTown or App.reset before reading either. Screens reached by a tap are read
 * from the shadow activity's queue of started intents, or through App.next, and dialogs are read
 * through App.dialog. The expected names, coordinates and counts come from each town's data: town
 * 1's header reads Белосток and town 3's reads Одесса.
 */
package com.pelmetor.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.pelmetor.hb.activities.FavoriteActivity;
import com.pelmetor.hb.activities.InfoActivity;
import com.pelmetor.hb.activities.MapActivity;
import com.pelmetor.hb.activities.OfflineActivity;
import com.pelmetor.hb.activities.PopularActivity;
import com.pelmetor.hb.fragments.dialogs.CategoriesDialog;
import com.pelmetor.hb.fragments.dialogs.ContactUsDialog;
import com.pelmetor.hb.fragments.dialogs.MarkerDeascriptionDialog;
import com.pelmetor.hb.fragments.dialogs.SearchDialog;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.managers.DataManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import by.pelmetor.he2.R;

/**
 * The phone screens, from the launcher: towns, tabs, categories, list, search, description, map,
 * favourites and popular places.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneScreensTest {

    /**
     * Takes the next intent off the shadow's queue, so two calls in a row see two different
     * starts. If a tap starts nothing, or starts an intent with no component such as a browser
     * view, getComponent meets null and this throws NullPointerException.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the description of the list's row. */
    private static MarkerDeascriptionDialog describe(FragmentActivity activity, ListView list, int row) {
        // The dialog is read right after the click, with no App.idle in between, so the
        // description must already be shown when the click returns.
        App.row(list, row).performClick();
        return App.dialog(activity);
    }

    @Test
    public void pickTownLoadsItsDataAndOpensStart() throws Exception {
        // The launcher is built directly here instead of through App.startTown, so App.reset is
        // the only setup this test gets.
        App.reset();
        SuperStartActivity picker = Robolectric.buildActivity(SuperStartActivity.class).setup().get();
        // Before any tap, every town's numbered button (b1, v1, c1, d1) shows and its plain twin
        // (b, v, c, d) is GONE.
        for (int shown : new int[] {R.id.b1, R.id.v1, R.id.c1, R.id.d1}) {
            assertEquals(View.VISIBLE, picker.findViewById(shown).getVisibility());
        }
        for (int hidden : new int[] {R.id.b, R.id.v, R.id.c, R.id.d}) {
            assertEquals(View.GONE, picker.findViewById(hidden).getVisibility());
        }
        // Tapping v1 must swap it for v while b1 stays. It must also leave xml2.xml in the files
        // dir and put categories in the shared DataManager whose entry 1 is Музеи.
        picker.findViewById(R.id.v1).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.v).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.v1).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.b1).getVisibility());
        assertTrue(new File(picker.getFilesDir(), "xml2.xml").exists());
        assertEquals("Музеи", ClientManager.getClientManager().getDataManager().getCategories().get(1).getName());
        // Zeroed so that the next assertion proves the tap on v sets townId to 2, rather than
        // seeing a value left from earlier.
        Conf.townId = 0;
        picker.findViewById(R.id.v).performClick();
        assertEquals(2, Conf.townId);
        assertEquals(StartActivity.class.getName(), nextScreen(picker));
    }

    @Test
    public void startOnPhoneOpensTheList() throws Exception {
        Activity screen = App.startTown(1);
        assertTrue(screen instanceof OfflineActivity);
        // toLowerCase makes the UDID check ignore case.
        assertEquals("emulatorudid", ClientManager.getClientManager().getUDID().toLowerCase());
    }

    @Test
    public void headerAndTabs() throws Exception {
        Activity screen = App.startTown(1);
        assertEquals("Белосток", App.text(screen.findViewById(android.R.id.content), R.id.header_name));
        // tabs and opened are parallel arrays: the tab at index i must start the class at index i.
        // The list tab starts OfflineActivity again, even from OfflineActivity.
        int[] tabs = {R.id.map, R.id.list, R.id.info, R.id.favorite, R.id.popular};
        Class<?>[] opened = {MapActivity.class, OfflineActivity.class, InfoActivity.class, FavoriteActivity.class,
                PopularActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(tabs[i]).performClick();
            assertEquals(opened[i].getName(), nextScreen(screen));
        }

        // Town 3 hides the popular tab as GONE, while town 1 above shows it and starts
        // PopularActivity.
        screen = App.startTown(3);
        assertEquals("Одесса", App.text(screen.findViewById(android.R.id.content), R.id.header_name));
        assertEquals(View.GONE, screen.findViewById(R.id.popular).getVisibility());
    }

    @Test
    public void categoriesDialogTogglesAndFillsTheList() throws Exception {
        OfflineActivity list = (OfflineActivity) App.startTown(1);
        // Opened by itself on the empty list: Рестораны picked and unpicked, then Музеи.
        App.choose(list, 0, 0, 2);
        // Музеи holds two places with Дворец Браницких first, and a non-empty list hides the
        // empty-list text.
        ListView items = (ListView) list.findViewById(R.id.items_list_view);
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Дворец Браницких", App.text(App.row(items, 0), R.id.category_find_name));
        assertEquals(View.GONE, list.findViewById(R.id.empty_textView_list).getVisibility());

        // assertNotSame checks that the search tap shows a dialog object different from the one
        // App.dialog gave before the tap.
        CategoriesDialog before = App.dialog(list);
        list.findViewById(R.id.search).performClick();
        assertTrue(App.dialog(list) instanceof CategoriesDialog);
        assertNotSame(before, App.dialog(list));

        // Turned while the dialog is open: the one the system brings back closes on "select".
        App.screen.recreate();
        list = (OfflineActivity) App.screen.get();
        // Tapping select on the restored dialog closes it, and the list still holds the two Музеи
        // places, so the choice survives recreate.
        App.click(App.<CategoriesDialog>dialog(list), R.id.select);
        assertEquals(null, App.dialog(list));
        assertEquals(2, ((ListView) list.findViewById(R.id.items_list_view)).getAdapter().getCount());
    }

    @Test
    public void listRowOpensDescriptionAndMap() throws Exception {
        OfflineActivity list = (OfflineActivity) App.startTown(1);
        // Index 2 picks Музеи, as in the categories test, which is why row 0 describes Дворец
        // Браницких.
        App.choose(list, 2);
        ListView items = (ListView) list.findViewById(R.id.items_list_view);
        assertEquals("Дворец Браницких", App.text(describe(list, items, 0).getView(), R.id.dialog_item_name));

        // The row's map button stores that row's place, Подляский музей, as DataManager's item for
        // the map. The MapActivity that opens then shows exactly one marker, at latitude 53.132001
        // within 1e-5.
        App.row(items, 1).findViewById(R.id.button_map).performClick();
        assertEquals("Подляский музей", ClientManager.getClientManager().getDataManager().getItemForMap().getName());
        MapActivity map = App.next(list);
        GoogleMap pins = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map1)).getMap();
        assertEquals(1, pins.getMarkers().size());
        assertEquals(53.132001, pins.getMarkers().get(0).getPosition().latitude, 1e-5);
    }

    @Test
    public void searchByName() throws Exception {
        OfflineActivity list = (OfflineActivity) App.startTown(1);
        list.findViewById(R.id.search_by_name).performClick();
        SearchDialog search = App.dialog(list);
        EditText name = (EditText) search.getView().findViewById(R.id.search_edit);
        ListView found = (ListView) search.getView().findViewById(R.id.items_list_view_dialog);

        // A name with no match leaves the results empty and shows the not-found toast.
        name.setText("zzz");
        App.click(search, R.id.gray_search_button);
        assertEquals(0, found.getAdapter().getCount());
        assertEquals("Не найдено результатов. Попробуйте еще.", ShadowToast.getTextOfLatestToast());

        // No search tap follows setText, so typing alone refilters the results, and the match
        // ignores case: ДВОРЕЦ finds Дворец Браницких.
        name.setText("ДВОРЕЦ");
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Дворец Браницких", App.text(describe(list, found, 0).getView(), R.id.dialog_item_name));

        // The map button on a result starts MapActivity and makes that place DataManager's item
        // for the map.
        App.row(found, 0).findViewById(R.id.button_map).performClick();
        assertEquals(MapActivity.class.getName(), nextScreen(list));
        assertEquals("Дворец Браницких", ClientManager.getClientManager().getDataManager().getItemForMap().getName());
    }

    @Test
    public void descriptionButtons() throws Exception {
        OfflineActivity list = (OfflineActivity) App.startTown(1);
        App.choose(list, 0);
        ListView items = (ListView) list.findViewById(R.id.items_list_view);
        // Row 1's description hides the site button, while row 0's description (checked below)
        // opens a browser.
        assertEquals(View.GONE, describe(list, items, 1).getView().findViewById(R.id.button_site).getVisibility());

        MarkerDeascriptionDialog dialog = describe(list, items, 0);
        View view = dialog.getView();
        assertEquals("ul. Lipowa 14, Białystok", App.text(view, R.id.dialog_item_address));
        assertEquals("Польская и литовская кухня, дичь, летняя терраса.", App.text(view, R.id.dialog_item_description));

        // The site button starts an ACTION_VIEW intent for the place's URL. That intent has no
        // component, so it is read raw instead of through nextScreen.
        App.click(dialog, R.id.button_site);
        Intent browser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.bialystok.pl", browser.getDataString());

        // Starring writes to fav1.txt, named after town 1, a line that begins with the name and
        // the id 101, each followed by " # ".
        App.click(dialog, R.id.button_star);
        assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
        assertTrue(DataManager.readFromFile(list, "fav1.txt").startsWith("Ресторан Царская охота # 101 # "));

        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the latitude or the address copies its text to the clipboard. The Скопировано
        // toast is checked only once, after the second copy.
        App.click(dialog, R.id.dialog_item_lat);
        assertEquals("53.131912", clipboard.getText().toString());
        App.click(dialog, R.id.dialog_item_address);
        assertEquals("ul. Lipowa 14, Białystok", clipboard.getText().toString());
        assertEquals("Скопировано", ShadowToast.getTextOfLatestToast());

        // Contact opens ContactUsDialog, yet the description held in dialog is still tapped for
        // its map button afterwards.
        App.click(dialog, R.id.button_contact);
        assertTrue(App.dialog(list) instanceof ContactUsDialog);

        // The description's map button starts MapActivity and also finishes the list screen.
        App.click(dialog, R.id.button_map);
        assertEquals(MapActivity.class.getName(), nextScreen(list));
        assertTrue(list.isFinishing());
    }

    @Test
    public void mapPinsTheChosenPlacesAndMe() throws Exception {
        Activity list = App.startTown(1);
        list.findViewById(R.id.map).performClick();
        MapActivity map = App.next(list);
        // Nothing chosen yet: the map asks for categories itself.
        App.choose(map, 0, 2);
        GoogleMap pins = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map1)).getMap();
        assertEquals(5, pins.getMarkers().size());
        assertEquals(53.132488, pins.getMarkers().get(1).getPosition().latitude, 1e-5);

        // Marker 3 is Дворец Браницких, the first Музеи place after the three restaurants. A tap
        // on its view opens the description, whose map button is GONE on the map screen.
        pins.getMarkers().get(3).getView().performClick();
        MarkerDeascriptionDialog dialog = App.dialog(map);
        assertEquals("Дворец Браницких", App.text(dialog.getView(), R.id.dialog_item_name));
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.button_map).getVisibility());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.1);
        here.setLongitude(23.2);
        // LocationClient.getLastLocation keeps a provider's fix only if its time is strictly
        // greater, so time 1 beats a fix stamped 0 and the me button adds this fix as a sixth pin
        // and centres the camera on 53.1.
        here.setTime(1);
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        map.findViewById(R.id.navig_me_button).performClick();
        assertEquals(6, pins.getMarkers().size());
        assertEquals(53.1, pins.getMarkers().get(5).getPosition().latitude, 1e-9);
        assertEquals(53.1, pins.getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void favouritesPerTownKeptAcrossRestarts() throws Exception {
        OfflineActivity list = (OfflineActivity) App.startTown(1);
        App.choose(list, 0);
        ListView items = (ListView) list.findViewById(R.id.items_list_view);
        // Rows 0 and 2 are starred, so favourites hold two places, and favourites row 0 is the
        // first one starred.
        App.click(describe(list, items, 0), R.id.button_star);
        App.click(describe(list, items, 2), R.id.button_star);
        list.findViewById(R.id.favorite).performClick();
        FavoriteActivity favourites = App.next(list);
        ListView saved = (ListView) favourites.findViewById(R.id.items_list_view);
        assertEquals(2, saved.getAdapter().getCount());
        assertEquals(View.GONE, favourites.findViewById(R.id.empty_textView).getVisibility());
        assertEquals("Ресторан Царская охота", App.text(describe(favourites, saved, 0).getView(), R.id.dialog_item_name));

        // In the favourites list, the row's map-id button removes the place. The checks come after
        // App.idle, and they expect the removal toast and one row left.
        App.row(saved, 0).findViewById(R.id.button_map).performClick();
        App.idle();
        assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved.getAdapter().getCount());

        // Starring the kept place again after a restart keeps one entry, read back without added spaces.
        OfflineActivity again = (OfflineActivity) App.startTown(1);
        App.choose(again, 0);
        items = (ListView) again.findViewById(R.id.items_list_view);
        // Row 2 is the place still kept in fav1.txt, so starring it again must leave a single
        // entry.
        App.click(describe(again, items, 2), R.id.button_star);
        again.findViewById(R.id.favorite).performClick();
        saved = (ListView) App.<FavoriteActivity>next(again).findViewById(R.id.items_list_view);
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals(App.text(App.row(items, 2), R.id.category_find_name), App.text(App.row(saved, 0), R.id.category_find_name));

        // Town 2 reads its own favourites file, which nothing in this test wrote, so its list is
        // empty and the empty text is VISIBLE.
        Activity other = App.startTown(2);
        other.findViewById(R.id.favorite).performClick();
        FavoriteActivity none = App.next(other);
        assertEquals(0, ((ListView) none.findViewById(R.id.items_list_view)).getAdapter().getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_textView).getVisibility());
    }

    @Test
    public void popularBannersOpenTheirPlaces() throws Exception {
        Activity list = App.startTown(1);
        list.findViewById(R.id.popular).performClick();
        PopularActivity popular = App.next(list);
        // banners and names are parallel arrays. Each banner must leave App.dialog showing the
        // description of its own place, so the check runs after every tap.
        int[] banners = {R.id.banner1, R.id.banner2, R.id.banner3, R.id.banner4, R.id.banner5, R.id.banner6};
        String[] names = {"Galereya Byala", "Fasty", "Aushan", "NEONET", "KVADRAT", "GUMAR"};
        for (int i = 0; i < banners.length; i++) {
            popular.findViewById(banners[i]).performClick();
            assertEquals(names[i], App.text(App.<MarkerDeascriptionDialog>dialog(popular).getView(), R.id.dialog_item_name));
        }

        // Turned with a description open: the screen comes back without it.
        App.screen.recreate();
        assertEquals(null, App.dialog((PopularActivity) App.screen.get()));
    }
}
