/*
 * Checks DataManager's parsing, selection, search, favourites and saved rates directly, plus
 * MapActivity's error toast and the invalid outcomes of the network requests. Each test gets the
 * singleton DataManager through data(), right after App.reset, and sets Conf.townId wherever a
 * file name depends on it. The request test talks to StandInServer and waits on a blocking queue
 * for each listener's valid flag.
 */
package com.pelmetor.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.android.gms.maps.SupportMapFragment;
import com.pelmetor.hb.DOM.Item;
import com.pelmetor.hb.activities.MapActivity;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.managers.DataManager;
import com.pelmetor.hb.net.base.ResponseListener;
import com.pelmetor.hb.net.requests.InfoRequest;
import com.pelmetor.hb.net.requests.ValRequest;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import by.pelmetor.he2.R;
import standin.StandInServer;

/**
 * The rules and error paths that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Reset comes before the lookup, so the DataManager returned is the one in place after the
     * reset.
     */
    private static DataManager data() throws Exception {
        App.reset();
        return ClientManager.getClientManager().getDataManager();
    }

    @Test
    public void catalogueSelectionAndSearch() throws Exception {
        DataManager data = data();
        // Place 7 sits in both A and B, place 8 only in A, and category 3 has no places.
        data.parseXML("<Cats><Cat CatId=\"1\" CatName=\"A\"><CatItem CatItemId=\"7\" Name=\"Old Mill\" lat=\"53,1\" long=\"23\" />"
                + "<CatItem CatItemId=\"8\" Name=\"Mill Pond\" lat=\"53.2\" long=\"23\" /></Cat>"
                + "<Cat CatId=\"2\" CatName=\"B\"><CatItem CatItemId=\"7\" Name=\"Old Mill\" lat=\"53,1\" long=\"23\" /></Cat>"
                + "<Cat CatId=\"3\" CatName=\"Empty\" /></Cats>");
        // The same place under two categories is found once; the match ignores case.
        assertEquals(2, data.getItemsByName("MILL").size());
        assertEquals(1, data.getItemsByName("pond").size());
        // With no category selected, getItems gives nothing. Selecting all three gives 3, because
        // place 7 counts once for A and once for B, while the name search above counts it once.
        assertEquals(0, data.getItems().size());
        data.setSelectedCategories(data.getCategories());
        assertEquals(3, data.getItems().size());
        // Both an empty category and an unknown id give an empty list, with no exception.
        assertEquals(0, data.getItems("3").size());
        assertEquals(0, data.getItems("9").size());
    }

    @Test
    public void favouritesAreUniqueByIdAndSavedPerTown() throws Exception {
        DataManager data = data();
        Application app = RuntimeEnvironment.getApplication();
        // townId 2 names the favourites file fav2.txt, which is the file read at the end.
        Conf.townId = 2;
        Item item = new Item().setId("7").setName("Old Mill").setLat("53.1").setLong("23");
        data.addFavoriteItem(item, app);
        // The same id 7 arrives with another name: the count stays 1, and the reload keeps Old
        // Mill, the first one added.
        data.addFavoriteItem(new Item().setId("7").setName("Old Mill again"), app);
        assertEquals(1, data.getFavoriteItems().size());
        data.loadFavoriteFromFile(app);
        assertEquals("Old Mill", data.getFavoriteItems().get(0).getName());
        // Town 3 has its own file, so loading it empties the list, and switching back to town 2
        // restores Old Mill.
        Conf.townId = 3;
        data.loadFavoriteFromFile(app);
        assertEquals(0, data.getFavoriteItems().size());
        Conf.townId = 2;
        data.loadFavoriteFromFile(app);
        data.deleteFavoriteItem(data.getFavoriteItems().get(0), app);
        assertEquals("", DataManager.readFromFile(app, "fav2.txt"));
    }

    @Test
    public void savedRatesSkipMalformedPairs() throws Exception {
        DataManager data = data();
        Application app = RuntimeEnvironment.getApplication();
        Conf.townId = 1;
        // Of four pairs, broken has no colon and USDEUR has no number. That leaves EURUSD and
        // EURPLN, with EURPLN equal to 4.25.
        DataManager.writeToFile("EURUSD:1.5;broken;USDEUR:x;EURPLN:4.25", app, "cur1.txt");
        assertEquals(2, data.getCurs(app).size());
        assertEquals(4.25f, data.getCurs(app).get("EURPLN"), 0f);
    }

    @Test
    public void mapShowsAnErrorForAPlaceWithoutCoordinates() throws Exception {
        // The latitude "north" is not a number, so the map shows its error toast after App.idle
        // and adds no marker.
        data().setItemForMap(new Item().setName("Nowhere").setLat("north"));
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        App.idle();
        assertEquals("Ошибка при открытии карты. Попробуйте переоткрыть приложение.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map1))
                .getMap().getMarkers().size());
    }

    @Test
    public void unusableAnswersAreInvalidAndChangeNothing() throws Exception {
        DataManager data = data();
        // A listener that never fires leaves poll null after 20 seconds, and unboxing that null
        // into assertFalse fails the test.
        final BlockingQueue<Boolean> outcomes = new ArrayBlockingQueue<Boolean>(4);
        ResponseListener<ValRequest> rate = (request, valid) -> outcomes.add(valid);
        StandInServer.start();
        try {
            // The answer for EUR/XYZ from StandInServer must reach the listener as invalid.
            new ValRequest("EUR", "XYZ").send(rate);
            assertFalse(outcomes.poll(20, TimeUnit.SECONDS));
            // An invalid info answer for town 9 must leave the categories parsed just before it,
            // so Kept stays first.
            Conf.townId = 9;
            data.parseXML("<Cats><Cat CatId=\"1\" CatName=\"Kept\" /></Cats>");
            new InfoRequest().send((ResponseListener<InfoRequest>) (request, valid) -> outcomes.add(valid));
            assertFalse(outcomes.poll(20, TimeUnit.SECONDS));
            assertEquals("Kept", data.getCategories().get(0).getName());
        } finally {
            StandInServer.stop();
        }
        // After the server stops, even an ordinary pair ends invalid, so a failed connection also
        // reports false.
        new ValRequest("EUR", "USD").send(rate);
        assertFalse(outcomes.poll(20, TimeUnit.SECONDS));
    }
}
