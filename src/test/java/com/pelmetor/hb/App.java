/*
 * Chains Robolectric activity builds the way a user moves between screens: each step reads the
 * intent the previous activity started, builds that activity and keeps its controller in screen.
 * Posted UI work runs only when the main looper is idled, so every helper that acts on the UI
 * idles afterwards, and waitFor polls so background threads have time to post.
 */
package com.pelmetor.hb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetor.hb.fragments.dialogs.CategoriesDialog;
import com.pelmetor.hb.managers.ClientManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import by.pelmetor.he2.R;

/**
 * Drives the app the way its user does: from the launcher, through the screens it opens.
 */
final class App {

    private App() {
    }

    /** Forgets the singletons an earlier test in this JVM left behind. */
    static void reset() throws Exception {
        // mInstance goes back to null and isTablet to false; if either field is renamed,
        // getDeclaredField throws and every test that picks a town fails.
        for (String name : new String[] {"mInstance", "isTablet"}) {
            Field field = ClientManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("isTablet") ? false : null);
        }
    }

    /** Picks the town in the launcher (load, then start) and returns the screen StartActivity opens. */
    static Activity startTown(int town) throws Exception {
        reset();
        // Row town − 1 holds that town's two launcher buttons in click order, e.g. town 2 clicks
        // v1 then v; a town outside 1 to 4 throws ArrayIndexOutOfBoundsException.
        int[][] buttons = {{R.id.b1, R.id.b}, {R.id.v1, R.id.v}, {R.id.c1, R.id.c}, {R.id.d1, R.id.d}};
        SuperStartActivity picker = Robolectric.buildActivity(SuperStartActivity.class).setup().get();
        picker.findViewById(buttons[town - 1][0]).performClick();
        picker.findViewById(buttons[town - 1][1]).performClick();
        // The inner next builds StartActivity from the launcher's intent, and the outer one builds
        // what StartActivity then started.
        return next(next(picker));
    }

    /** Drives the lifecycle of the activity that next() built last. */
    static ActivityController<? extends Activity> screen;

    /** Builds the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each one is built once; when
        // nothing was started it is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(type, intent).setup();
        idle();
        return (T) screen.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a background thread's work, running what it posted to the UI thread. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 400 rounds of 50 ms allow about 20 seconds before the test fails.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The dialog shown last; every dialog of the app goes under one tag. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T dialog(FragmentActivity activity) {
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag("Data added dialog");
    }

    static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    /** Picks these rows in the categories dialog that is open, then "select". */
    static void choose(FragmentActivity activity, int... rows) {
        CategoriesDialog dialog = dialog(activity);
        ListView list = (ListView) dialog.getView().findViewById(R.id.categories_list_view);
        for (int row : rows) {
            // performItemClick needs a row view, so one is bound fresh; the position is passed as
            // the row id too.
            list.performItemClick(row(list, row), row, row);
        }
        click(dialog, R.id.select);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A list row as its adapter binds it. */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row, which is not attached to the
        // list.
        return list.getAdapter().getView(position, null, list);
    }
}
