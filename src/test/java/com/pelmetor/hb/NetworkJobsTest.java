/*
 * Each test starts StandInServer and empties its record of contact submissions first, drives the
 * app through App, and uses waitFor because the requests run on background threads. Results are
 * judged by files, preferences, list rows and toasts. Some tests stop the server midway to
 * exercise the offline path and start it again to check recovery, and @After stops it whatever
 * happened.
 */
package com.pelmetor.hb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmetor.hb.activities.InfoActivity;
import com.pelmetor.hb.activities.OfflineActivity;
import com.pelmetor.hb.fragments.dialogs.ContactUsDialog;
import com.pelmetor.hb.fragments.dialogs.MarkerDeascriptionDialog;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.managers.DataManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import by.pelmetor.he2.R;
import standin.StandInServer;

/**
 * Weather, refreshing the places, downloading the rates and the contact form, against the stand-in
 * server that the proxy setting points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        StandInServer.contacts().clear();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    private static ListView openWeather(Activity list) throws Exception {
        list.findViewById(R.id.info).performClick();
        InfoActivity info = App.next(list);
        info.findViewById(R.id.wether).performClick();
        App.idle();
        return (ListView) info.findViewById(R.id.wether_list);
    }

    @Test
    public void weatherIsFetchedCachedAndListed() throws Exception {
        final Activity list = App.startTown(1);
        // Starting town 1 alone fires the weather request; wether1.txt appearing shows its answer
        // was cached.
        App.waitFor(() -> new File(list.getFilesDir(), "wether1.txt").exists());
        ListView days = openWeather(list);
        // Five days are listed, and the first row's date must equal today's in ISO form.
        assertEquals(5, days.getAdapter().getCount());
        View today = App.row(days, 0);
        assertEquals(LocalDate.now().toString(), App.text(today, R.id.date));
        assertEquals("Температура -4 - 2 градусов С", App.text(today, R.id.temp));
        assertEquals("Ветер 11 kм/ч", App.text(today, R.id.wind));
        final ImageView icon = (ImageView) today.findViewById(R.id.image);
        // The icon loads in the background, so it is waited for rather than checked at once.
        App.waitFor(() -> icon.getDrawable() != null);

        // With the server down, a fresh start must still list five days, read back from
        // wether1.txt.
        StandInServer.stop();
        final ListView cached = openWeather(App.startTown(1));
        App.waitFor(() -> cached.getAdapter().getCount() == 5);
        assertEquals("Light snow", App.text(App.row(cached, 1), R.id.desc).trim());

        // A forecast whose days all lack tags leaves the cache as it was.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", StandInServer.port()), 0);
        broken.createContext("/weather", exchange -> {
            byte[] body = "<data><weather><date>today</date></weather></data>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            final ListView kept = openWeather(App.startTown(1));
            App.waitFor(() -> kept.getAdapter().getCount() == 5);
        } finally {
            // stop(0) in finally frees the port even when waitFor fails.
            broken.stop(0);
        }
    }

    @Test
    public void listRefreshesPlacesFromTheServer() throws Exception {
        final OfflineActivity list = (OfflineActivity) App.startTown(1);
        // Polls until the refreshed places file names the new cinema, then checks that the
        // in-memory categories were replaced too, with category 1 now being cinemas.
        App.waitFor(() -> DataManager.readFromFile(list, "xml1.xml").contains("Кинотеатр Гелиос"));
        assertEquals("Кинотеатры", ClientManager.getClientManager().getDataManager().getCategories().get(1).getName());
        list.findViewById(R.id.search).performClick();
        // Picking only row 1 in search lists that category's single place.
        App.choose(list, 1);
        ListView items = (ListView) list.findViewById(R.id.items_list_view);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("Кинотеатр Гелиос", App.text(App.row(items, 0), R.id.category_find_name));
    }

    @Test
    public void currencyRatesAreDownloadedAndShown() throws Exception {
        final Activity list = App.startTown(1);
        // The saved date preference marks the rates download as finished; the file then holds six
        // pairs, e.g. EURPLN 4.2178 and PLNUSD 0.3207.
        App.waitFor(() -> !list.getSharedPreferences(DataManager.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("date", "").isEmpty());
        String saved = DataManager.readFromFile(list, "cur1.txt");
        assertEquals(6, saved.split(";").length);
        assertEquals(true, saved.contains("EURPLN:4.2178") && saved.contains("PLNUSD:0.3207"));

        list.findViewById(R.id.info).performClick();
        InfoActivity info = App.next(list);
        info.findViewById(R.id.valuty).performClick();
        App.idle();
        // The converter shows one row per saved pair, and its header gives today's date as
        // yyyy/MM/dd.
        assertEquals(6, ((ListView) info.findViewById(R.id.list_rates)).getAdapter().getCount());
        assertEquals("Курсы валют с Google обновлены " + new SimpleDateFormat("yyyy/MM/dd").format(new Date()),
                App.text(info.getWindow().getDecorView(), R.id.date_cur));
    }

    /**
     * Fills the three fields and taps send; the request runs in the background, so callers wait
     * for its toast or for the server's record.
     */
    private static void send(ContactUsDialog form, String name, String email, String message) {
        ((EditText) form.getView().findViewById(R.id.name_edit)).setText(name);
        ((EditText) form.getView().findViewById(R.id.email_edit)).setText(email);
        ((EditText) form.getView().findViewById(R.id.description_edit)).setText(message);
        App.click(form, R.id.button_send);
    }

    @Test
    public void contactUsReachesTheServer() throws Exception {
        InfoActivity info = InfoScreensTest.openInfo(1);
        info.findViewById(R.id.contact_us).performClick();
        send(App.dialog(info), "Иван", "ivan@mail.example", "Добавьте кафе");
        App.waitFor(() -> "Отправлено успешно.".equals(ShadowToast.getTextOfLatestToast()));
        // Each record holds [0] the UDID, [1] the JSON body and [2] the town number; a message
        // from the info tab names no place, so itemName is none.
        String[] received = StandInServer.contacts().get(0);
        assertEquals(ClientManager.getClientManager().getUDID(), received[0]);
        assertEquals("1", received[2]);
        JsonObject json = JsonParser.parseString(received[1]).getAsJsonObject();
        assertEquals("Иван", json.get("name").getAsString());
        assertEquals("ivan@mail.example", json.get("email").getAsString());
        assertEquals("Добавьте кафе", json.get("message").getAsString());
        assertEquals("none", json.get("itemName").getAsString());
        assertEquals(received[0], json.get("udid").getAsString());

        // With the server stopped, the form opened from a place's description dialog fails with a
        // toast, and no record is added.
        StandInServer.stop();
        OfflineActivity list = (OfflineActivity) App.startTown(3);
        App.choose(list, 0);
        App.row((ListView) list.findViewById(R.id.items_list_view), 0).performClick();
        MarkerDeascriptionDialog place = App.dialog(list);
        App.click(place, R.id.button_contact);
        send(App.dialog(list), "Ольга", "olga@mail.example", "Нет меню");
        App.waitFor(() -> "Не отправлено. Проверьте интернет.".equals(ShadowToast.getTextOfLatestToast()));

        // Once restarted, the server receives the same form again; the second record carries town
        // 3 and the place's name as itemName.
        StandInServer.start();
        App.click(place, R.id.button_contact);
        send(App.dialog(list), "Ольга", "olga@mail.example", "Нет меню");
        App.waitFor(() -> StandInServer.contacts().size() == 2);
        assertEquals("3", StandInServer.contacts().get(1)[2]);
        assertEquals("Ресторан Компот",
                JsonParser.parseString(StandInServer.contacts().get(1)[1]).getAsJsonObject().get("itemName").getAsString());
    }
}
