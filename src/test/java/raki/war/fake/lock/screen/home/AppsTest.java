/*
 * Robolectric tests of the Apps launcher grid. setUp installs 23 fake launchable packages and
 * opens Apps. The tests then check pages of 12 sorted labels, swiping between pages with
 * wrap-around, search filtering, a search restored across recreation, tap and long-press actions,
 * and back leading to Home.
 */
package raki.war.fake.lock.screen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static raki.war.fake.lock.screen.Fixtures.installApp;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import raki.war.fake.lock.screen.Fixtures;
import raki.war.fake.lock.screen.R;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    /**
     * The label view ids of the twelve grid slots, indexed 0 to 11.
     */
    private static final int[] LABELS = {R.id.label1, R.id.label2, R.id.label3, R.id.label4, R.id.label5, R.id.label6,
            R.id.label7, R.id.label8, R.id.label9, R.id.label10, R.id.label11, R.id.label12};
    private Apps apps;

    @Before
    public void setUp() throws Exception {
        // With the app's own two launcher activities, 25 apps.
        for (int i = 1; i <= 22; i++)
            installApp("com.example.app" + i, String.format("App %02d", i));
        // Contacts is installed so the dialer special case can be checked in
        // tapLaunchesLongPressOffersInfoAndUninstallBackGoesHome.
        installApp("com.android.contacts", "Contacts");
        apps = Robolectric.buildActivity(Apps.class).setup().get();
    }

    private String count() {
        return ((TextView) apps.findViewById(R.id.textView_count)).getText().toString();
    }

    private String label(int slot) {
        return ((TextView) apps.findViewById(LABELS[slot])).getText().toString();
    }

    /**
     * Sends down, move and up along y = 100 over 100 ms. A 250 px trip is well past
     * OnSwipeTouchListener's 100 px and 100 px/s limits; moving from larger to smaller x is a left
     * swipe.
     */
    private void swipe(float fromX, float toX) {
        View layout = apps.findViewById(R.id.linearlayout_apps_inside);
        // The listener is read from the shadow because a View exposes no getter for it.
        View.OnTouchListener listener = shadowOf(layout).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        listener.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        listener.onTouch(null, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        listener.onTouch(null, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void gridShowsSortedPagesOfTwelveAndSwipesAround() {
        // 25 apps at 12 per page make 3 pages.
        assertEquals("1/3", count());
        assertEquals("App 01", label(0));
        Set<String> seen = new HashSet<>();
        for (int page = 0; page < 3; page++) {
            for (int slot = 0; slot < 12; slot++)
                if (!label(slot).isEmpty())
                    assertEquals(true, seen.add(label(slot)));
            swipe(300, 50);
        }
        assertEquals(25, seen.size());
        // Three left swipes from page 1 wrap back to page 1.
        assertEquals("1/3", count());
        swipe(50, 300);
        // A right swipe from page 1 wraps to page 3, which holds 25 - 24 = 1 app, so slot 1 is
        // empty.
        assertEquals("3/3", count());
        assertEquals("", label(1));
        swipe(50, 300);
        assertEquals("2/3", count());
    }

    @Test
    public void searchFiltersByLabelFromTheFirstPage() {
        swipe(300, 50);
        assertEquals("2/3", count());
        EditText search = apps.findViewById(R.id.input_search);
        // The leading spaces and lower case still match, which shows the search trims the text and
        // ignores case. App 10 to App 19 fill slots 0 to 9, and the result starts from page 1 of
        // 1.
        search.setText("  app 1");
        assertEquals("App 10", label(0));
        assertEquals("App 19", label(9));
        assertEquals("", label(10));
        assertEquals("1/1", count());
        search.setText("nothing like it");
        // With no match the grid is blank, but the count still reads 1/1.
        assertEquals("", label(0));
        assertEquals("1/1", count());
    }

    @Test
    public void searchTextRestoredWhileLoadingFiltersOnceLoaded() {
        ActivityController<Apps> controller = Robolectric.buildActivity(Apps.class).setup();
        ((EditText) controller.get().findViewById(R.id.input_search)).setText("app 1");
        // The rotated screen restores the text while its loading still waits on the worker.
        List<Runnable> loading = new ArrayList<>();
        // Background work is queued instead of run, so recreate restores the search text while
        // loading is still pending. The queued tasks are then run in order and the main looper
        // drained.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        controller.recreate();
        while (!loading.isEmpty())
            loading.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        apps = controller.get();
        assertEquals("App 10", label(0));
        assertEquals("1/1", count());
    }

    @Test
    public void tapLaunchesLongPressOffersInfoAndUninstallBackGoesHome() {
        ((EditText) apps.findViewById(R.id.input_search)).setText("App 07");
        apps.findViewById(R.id.icon1).performClick();
        // With only App 07 listed, slot 1 launches it. The empty slot 2 starts nothing and does
        // not handle a long press.
        assertEquals("com.example.app7", shadowOf(apps).getNextStartedActivity().getComponent().getPackageName());
        apps.findViewById(R.id.icon2).performClick();
        assertNull(shadowOf(apps).getNextStartedActivity());
        assertFalse(apps.findViewById(R.id.label2).performLongClick());
        ((EditText) apps.findViewById(R.id.input_search)).setText("contacts");
        apps.findViewById(R.id.label1).performClick();
        // Tapping the Contacts app opens the dialer with ACTION_DIAL instead of launching it.
        assertEquals(Intent.ACTION_DIAL, shadowOf(apps).getNextStartedActivity().getAction());

        apps.findViewById(R.id.icon1).performLongClick();
        ListView menu = Fixtures.popupList();
        // Item 0 of the long-press menu opens the system app details for the package.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent info = shadowOf(apps).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.android.contacts", info.getDataString());
        apps.findViewById(R.id.label1).performLongClick();
        menu = Fixtures.popupList();
        // Item 1 of the same menu starts uninstalling the package.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, shadowOf(apps).getNextStartedActivity().getAction());

        apps.onBackPressed();
        // Back from Apps starts Home.
        assertEquals(Home.class.getName(), shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
    }
}
