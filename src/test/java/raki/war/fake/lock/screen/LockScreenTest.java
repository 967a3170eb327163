/*
 * End-to-end Robolectric tests of the lock feature: MainActivity's toggle, save form and menu, the
 * strings SumSplitter returns, Lock's pad checks, and MyService reacting to screen-off. The parts
 * share state only through Datas, which the tests read and write directly through Fixtures. The
 * lock window is found through Fixtures.overlay because Lock adds it as a separate window.
 */
package raki.war.fake.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static raki.war.fake.lock.screen.Fixtures.overlay;
import static raki.war.fake.lock.screen.Fixtures.press;
import static raki.war.fake.lock.screen.Fixtures.store;
import static raki.war.fake.lock.screen.Fixtures.stored;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import raki.war.fake.lock.screen.screen.Lock;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private MainActivity main() {
        // setup runs create, start and resume, so both the views and any effects of onResume exist
        // before the test looks.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void save(MainActivity activity, String sum, String must) {
        ((EditText) activity.findViewById(R.id.input_sum)).setText(sum);
        ((EditText) activity.findViewById(R.id.input_must)).setText(must);
        activity.findViewById(R.id.button_save).performClick();
    }

    private String example(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textview_example)).getText().toString();
    }

    @Test
    public void toggleStoresTheLockAndReopeningShowsIt() {
        MainActivity activity = main();
        ViewGroup toggle = activity.findViewById(R.id.toggleSwitch);
        // Child 1 of the toggle turns the lock on and child 0 turns it off, as the asserts that
        // follow show.
        toggle.getChildAt(1).performClick();
        assertEquals("true", stored("lock"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_data).getVisibility());
        // A freshly built MainActivity reads the stored flag. After switching on it shows the data
        // panel; after switching off it uses GONE, while the live activity uses INVISIBLE.
        assertEquals(View.VISIBLE, main().findViewById(R.id.linearlayout_data).getVisibility());

        toggle.getChildAt(0).performClick();
        // Switching off leaves "lock" reading as "null", the value Datas gives for a missing key.
        assertEquals("null", stored("lock"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.linearlayout_data).getVisibility());
        assertEquals(View.GONE, main().findViewById(R.id.linearlayout_data).getVisibility());
    }

    @Test
    public void saveStoresTheCombinationAndShowsTheExample() {
        MainActivity activity = main();
        save(activity, "20", "3");
        assertEquals("20", stored("sum"));
        assertEquals("3", stored("mustneed"));
        // 20 - 3 leaves 17: one press of 9, then 8 fills the gap, then the must digit 3.
        // SumSplitter gives "9,1,8,3", and the example text spells that out.
        assertTrue(example(activity), example(activity).contains("press 9 1time(s), then press 8 once and then press 3 once"));
        assertEquals("20", ((EditText) main().findViewById(R.id.input_sum)).getText().toString());
    }

    @Test
    public void fieldErrorsStoreNothing() {
        MainActivity activity = main();
        EditText must = activity.findViewById(R.id.input_must);
        EditText sum = activity.findViewById(R.id.input_sum);
        // Each save spoils a single field, and the asserts check the exact error text the app sets
        // on that field.
        save(activity, "20", "");
        assertEquals("Please enter sum", must.getError().toString());
        save(activity, "20", "x");
        assertEquals("Please enter only numbers", must.getError().toString());
        save(activity, "", "3");
        assertEquals("Please enter sum", sum.getError().toString());
        save(activity, "2o", "3");
        assertEquals("Please enter only numbers", sum.getError().toString());
        // None of the four bad saves stored anything, so both keys still read as "null".
        assertEquals("null", stored("sum"));
        assertEquals("null", stored("mustneed"));
    }

    @Test
    public void splitPressesTheBiggestDigitThenFillsTheGap() {
        SumSplitter splitter = new SumSplitter(RuntimeEnvironment.getApplication());
        // Traces: 21,3 leaves 18 = 9 × 2, giving "9,2,3". 10,5 leaves 5; digits 9 to 6 already
        // exceed it, and 5 matches at once, giving "5,1,5". 3,3 leaves 0, so the result stays
        // "0,0,3".
        assertEquals("9,1,8,3", splitter.split(20, 3));
        assertEquals("9,2,3", splitter.split(21, 3));
        assertEquals("5,1,5", splitter.split(10, 5));
        assertEquals("0,0,3", splitter.split(3, 3));
        MainActivity activity = main();
        save(activity, "21", "3");
        assertTrue(example(activity), example(activity).contains("press 9 2time(s) and then press 3 once"));
        save(activity, "5", "5");
        // 5,5 leaves nothing after the must digit, so the example says the must digit alone
        // unlocks.
        assertTrue(example(activity), example(activity).contains("You can press 5 once to unlock the device. Poor value please change"));
    }

    @Test
    public void testMenuOpensLockInTestMode() {
        MainActivity activity = main();
        shadowOf(activity).clickMenuItem(R.id.testMenu);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Lock.class.getName(), started.getComponent().getClassName());
        // The test menu starts Lock with the boolean extra "test" set to true, which switches on
        // the behaviour checked in backInTestModeRemovesTheOverlay.
        assertTrue(started.getBooleanExtra("test", false));
    }

    @Test
    public void resumeAsksForOverlayPermissionOnlyWhenMissing() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = main();
        // Without overlay permission, resuming MainActivity opens the system overlay settings;
        // once permission is granted, nothing is started.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        assertNull(shadowOf(main()).getNextStartedActivity());
    }

    @Test
    public void lockOpensOnTheSumWithTheMustDigit() {
        store("sum", "10");
        store("mustneed", "3");
        ActivityController<Lock> controller = Robolectric.buildActivity(Lock.class).setup();
        View lock = overlay();
        // 7 + 3 makes the stored sum 10 and includes the must digit 3, so Lock finishes.
        press(lock, "73");
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Taking Lock through destroy removes its overlay window.
        assertNull(overlay());
    }

    @Test
    public void lockRejectsOverTheSumAndTheSumWithoutTheMustDigit() {
        store("sum", "10");
        store("mustneed", "3");
        Lock activity = Robolectric.buildActivity(Lock.class).setup().get();
        View lock = overlay();
        TextView help = lock.findViewById(R.id.textview_help);
        // 7 + 4 = 11 passes the sum of 10, so the wrong-password message shows.
        press(lock, "74");
        assertEquals("Wrong password!Try Again!!", help.getText().toString());
        assertEquals(View.VISIBLE, help.getVisibility());
        // 5 + 5 reaches 10 but has no 3, so it is rejected as well.
        press(lock, "55");
        assertEquals(View.VISIBLE, help.getVisibility());
        press(lock, "3");
        assertEquals(View.GONE, help.getVisibility());
        assertFalse(activity.isFinishing());
        press(lock, "34");
        // 3, 3 and 4 make 10 with a 3 among them, so Lock finishes. The earlier rejected presses
        // were not counted, which shows that the total starts again after each rejection.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backInTestModeRemovesTheOverlay() {
        store("sum", "10");
        store("mustneed", "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lock.class).putExtra("test", true);
        Lock activity = Robolectric.buildActivity(Lock.class, intent).setup().get();
        // Because of the "test" extra, back removes the overlay and finishes Lock.
        assertNotNull(overlay());
        activity.onBackPressed();
        assertNull(overlay());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceOpensLockWhenTheScreenTurnsOffAndMainStopsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Only create runs, which registers the screen-off receiver and sets MyService.context.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        assertEquals(service.get(), MyService.context);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // While "lock" is not "true", screen-off starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        store("lock", "true");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Lock.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed because the start comes from a service context rather than an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up MainActivity stops the running service through MyService.context.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        main.pause().stop();
        // Stopping MainActivity starts MyService again, so the lock stays armed once the settings
        // screen is left.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
