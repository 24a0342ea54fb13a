/*
 * Each test reaches InfoActivity from a town's list screen through the info button, then checks
 * which fragment sits in fragment_content_holer. One test walks every menu entry and back again
 * and checks the reduced menu of town 4. The other drives the converter's rate list, spinners and
 * amount field, then rewrites and alters the saved rates to see what the list shows.
 */
package com.pelmetor.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmetor.hb.activities.InfoActivity;
import com.pelmetor.hb.fragments.dialogs.ContactUsDialog;
import com.pelmetor.hb.fragments.dialogs.ExtraServices;
import com.pelmetor.hb.fragments.dialogs.FullDeascFragment;
import com.pelmetor.hb.fragments.dialogs.InfoFragment;
import com.pelmetor.hb.fragments.dialogs.ServicesFragment;
import com.pelmetor.hb.fragments.dialogs.ShortFragment;
import com.pelmetor.hb.fragments.dialogs.TaxyFragment;
import com.pelmetor.hb.fragments.dialogs.TeaFragment;
import com.pelmetor.hb.fragments.dialogs.ValutyFragment;
import com.pelmetor.hb.fragments.dialogs.WattFragment;
import com.pelmetor.hb.fragments.dialogs.WetherFragment;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.managers.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import by.pelmetor.he2.R;

/**
 * The info tab and the currency converter, on a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    static InfoActivity openInfo(int town) throws Exception {
        Activity list = App.startTown(town);
        list.findViewById(R.id.info).performClick();
        return App.next(list);
    }

    static Fragment shown(InfoActivity info) {
        return info.getSupportFragmentManager().findFragmentById(R.id.fragment_content_holer);
    }

    @Test
    public void infoMenuOpensEachScreen() throws Exception {
        InfoActivity info = openInfo(1);
        assertTrue(info.findViewById(R.id.info).isSelected());
        // entries and screens are parallel: clicking entries[i] must put screens[i] in the content
        // holder.
        int[] entries = {R.id.valuty, R.id.wether, R.id.phones, R.id.extra, R.id.taxy, R.id.small, R.id.full,
                R.id.tea, R.id.watt};
        Class<?>[] screens = {ValutyFragment.class, WetherFragment.class, ServicesFragment.class, ExtraServices.class,
                TaxyFragment.class, ShortFragment.class, FullDeascFragment.class, TeaFragment.class, WattFragment.class};
        for (int i = 0; i < entries.length; i++) {
            info.findViewById(entries[i]).performClick();
            // The click's fragment transaction is posted, so the looper is idled before looking.
            App.idle();
            assertEquals(screens[i], shown(info).getClass());
            // Back must pop straight to InfoFragment, so each screen has to be added to the back
            // stack over the menu.
            info.onBackPressed();
            assertTrue(shown(info) instanceof InfoFragment);
        }
        info.findViewById(R.id.contact_us).performClick();
        assertTrue(App.dialog(info) instanceof ContactUsDialog);

        // Town 4's menu hides its second to fourth lines while the rates entry stays visible.
        info = openInfo(4);
        for (int line : new int[] {R.id.second_line, R.id.third_line, R.id.four_line}) {
            assertEquals(View.GONE, info.findViewById(line).getVisibility());
        }
        assertEquals(View.VISIBLE, info.findViewById(R.id.valuty).getVisibility());
    }

    private static ValutyFragment openConverter(int town) throws Exception {
        InfoActivity info = openInfo(town);
        info.findViewById(R.id.valuty).performClick();
        App.idle();
        return (ValutyFragment) shown(info);
    }

    /** The value column of each rate row, checking that there are six. */
    private static List<String> values(ValutyFragment converter) {
        // Rows are bound through the adapter, so rows not on screen are read too.
        ListView list = (ListView) converter.getView().findViewById(R.id.list_rates);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(App.text(App.row(list, i), R.id.currancy_value));
        }
        assertEquals(6, shown.size());
        return shown;
    }

    @Test
    public void converterListsRatesAndConverts() throws Exception {
        ValutyFragment converter = openConverter(1);
        View view = converter.getView();
        ListView rates = (ListView) view.findViewById(R.id.list_rates);
        // Town 1's data gives 14 rows; each value is four characters then a code, matching d.dd or
        // dd.d followed by three capitals.
        assertEquals(14, rates.getAdapter().getCount());
        String rate = ((TextView) App.row(rates, 0).findViewById(R.id.currancy_value)).getText().toString();
        assertTrue(rate, rate.matches("\\d\\.\\d\\d [A-Z]{3}|\\d\\d\\.\\d [A-Z]{3}"));
        assertEquals("Курсы валют с Google обновлены 2013-09-23", ((TextView) view.findViewById(R.id.date_cur)).getText());

        Spinner from = (Spinner) view.findViewById(R.id.spinner1);
        Spinner to = (Spinner) view.findViewById(R.id.spinner2);
        EditText amount = (EditText) view.findViewById(R.id.amount);
        TextView result = (TextView) view.findViewById(R.id.result_amount);
        assertEquals("PLN", from.getAdapter().getItem(2).toString());
        // Typing the amount alone updates the result: 135.25 for 100 means a rate of 1.3525 for
        // the default pair.
        amount.setText("100");
        assertEquals("135.25", result.getText().toString());
        // With the target at index 2, 421.78 for 100 means a rate of 4.2178; after a spinner
        // change the test taps convert.
        to.setSelection(2);
        App.click(converter, R.id.convert);
        assertEquals("421.78", result.getText().toString());
        // With both spinners at index 2 the amount comes back unchanged, 100, shown without
        // decimals.
        from.setSelection(2);
        App.click(converter, R.id.convert);
        assertEquals("100", result.getText().toString());
        from.setSelection(0);
        // A comma decimal is rejected: the result shows the error word and a toast asks for digits
        // only, with no convert click needed.
        amount.setText("1,5");
        assertEquals("Ошибка", result.getText().toString());
        assertEquals("Нужно вводить только цифры.", ShadowToast.getTextOfLatestToast());

        // A saved rate shorter than four characters is shown whole.
        DataManager.writeToFile("EURUSD:1.1;USDEUR:0.9091;EURPLN:4.2178;PLNEUR:0.2371;USDPLN:3.8344;PLNUSD:0.2608",
                converter.getActivity(), "cur2.txt");
        ValutyFragment again = openConverter(2);
        List<String> shown = values(again);
        assertTrue(shown.toString(), shown.contains("1.1 USD") && shown.contains("0.90 EUR"));

        // A rate downloaded meanwhile shows when the converter's view is created again.
        ClientManager.getClientManager().getDataManager().getCurs(again.getActivity()).put("EURUSD", 1.2f);
        FragmentManager fm = again.getFragmentManager();
        fm.beginTransaction().detach(again).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(again).commit();
        fm.executePendingTransactions();
        shown = values(again);
        assertTrue(shown.toString(), shown.contains("1.2 USD") && !shown.contains("1.1 USD"));

        // Towns 3 and 4 offer their local currencies at index 2: UAH among targets in town 3, LTL
        // among sources in town 4.
        Spinner odessa = (Spinner) openConverter(3).getView().findViewById(R.id.spinner2);
        assertEquals("UAH", odessa.getAdapter().getItem(2).toString());
        Spinner vilnius = (Spinner) openConverter(4).getView().findViewById(R.id.spinner1);
        assertEquals("LTL", vilnius.getAdapter().getItem(2).toString());
    }
}
