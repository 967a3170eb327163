/*
 * Robolectric tests of the Home keypad launcher. They check that typed codes open Apps or Conf or
 * a stored numbered shortcut, and that long presses on digit keys run speed dial entries. They
 * also cover the rate dialog that appears when a resume counter rolls over, and an ad counter that
 * advances on each launch of the app grid. Started activities are taken from the shadow's queue,
 * so each assertion reads the intent started by the step just before it.
 */
package raki.war.fake.lock.screen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static raki.war.fake.lock.screen.Fixtures.click;
import static raki.war.fake.lock.screen.Fixtures.installApp;
import static raki.war.fake.lock.screen.Fixtures.press;
import static raki.war.fake.lock.screen.Fixtures.store;
import static raki.war.fake.lock.screen.Fixtures.stored;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import raki.war.fake.lock.screen.Datas;
import raki.war.fake.lock.screen.R;
import raki.war.fake.lock.screen.settings.Conf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before every test. It seeds the code that opens Conf ("pin" 1234) and the code that
     * opens the app grid ("apppin" 55).
     */
    @Before
    public void setUp() {
        store("pin", "1234");
        store("apppin", "55");
    }

    private Home home() {
        // setup() runs create through resume, so the keypad is shown and any resume-time counting
        // has already happened once before a test acts.
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    private void type(Home home, String pin) {
        // Clearing first stops digits left over from an earlier entry from being prefixed to this
        // one. Done then submits what press typed.
        home.findViewById(R.id.textview_clear).performClick();
        press(home.getWindow().getDecorView(), pin);
        home.findViewById(R.id.textview_done).performClick();
    }

    @Test
    public void withoutPinHomeShowsTheMessageAndCloses() {
        // The PIN is removed before the activity exists, and only create() runs. That alone is
        // expected to show the toast and finish.
        new Datas(RuntimeEnvironment.getApplication()).open().delete("pin");
        Home home = Robolectric.buildActivity(Home.class).create().get();
        assertEquals("Please open 'my launcher' and set PIN to use this launcher", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void doneRoutesThePin() throws Exception {
        Home home = home();
        TextView help = home.findViewById(R.id.textview_help);
        // Each digit is echoed into the help text: 4 then 2 reads "42", and clear empties it.
        home.findViewById(R.id.textview_4).performClick();
        home.findViewById(R.id.textview_2).performClick();
        assertEquals("42", help.getText().toString());
        home.findViewById(R.id.textview_clear).performClick();
        assertEquals("", help.getText().toString());

        // "55" matches apppin and opens Apps. "1234" matches pin and opens Conf tagged with
        // from=home.
        type(home, "55");
        assertEquals(Apps.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        type(home, "1234");
        Intent conf = shadowOf(home).getNextStartedActivity();
        assertEquals(Conf.class.getName(), conf.getComponent().getClassName());
        assertEquals("home", conf.getStringExtra("from"));

        installApp("com.example.mail", "Mail");
        // Shortcuts are a JSON array whose "value" is itself a JSON string, hence the double
        // escaping. Shortcut 7 opens an app and 8 places a call.
        store("shortcuts", "[{\"shortcut\":7,\"type\":\"app\",\"value\":\"{\\\"package\\\":\\\"com.example.mail\\\",\\\"label\\\":\\\"Mail\\\"}\"},"
                + "{\"shortcut\":8,\"type\":\"call\",\"value\":\"{\\\"number\\\":\\\"555\\\",\\\"name\\\":\\\"Bob\\\"}\"}]");
        // The test expects "007" to reach shortcut 7, so leading zeros are not expected to matter.
        type(home, "007");
        assertEquals("com.example.mail", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        // CALL_PHONE is granted first, and with it the call shortcut is expected to start
        // ACTION_CALL with tel:555.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        type(home, "8");
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:555"), call.getData());
        // No shortcut 9 is stored, so nothing starts.
        type(home, "9");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void longPressRunsTheSpeedDial() throws Exception {
        installApp("com.example.maps", "Maps");
        // Speed dial entries are flat JSON under speedN, unlike the nested shortcut values. Key 0
        // reads speed10, as the long press on textview_0 shows.
        store("speed10", "{\"type\":\"app\",\"package\":\"com.example.maps\",\"label\":\"Maps\"}");
        store("speed3", "{\"type\":\"call\",\"number\":\"555\",\"name\":\"Bob\"}");
        store("speed4", "{\"type\":\"app\",\"package\":\"com.android.contacts\",\"label\":\"Contacts\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Home home = home();
        home.findViewById(R.id.textview_0).performLongClick();
        assertEquals("com.example.maps", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        home.findViewById(R.id.textview_3).performLongClick();
        assertEquals(Uri.parse("tel:555"), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.textview_4).performLongClick();
        // Slot 4 holds an app entry whose package was not installed here, yet the expected intent
        // is ACTION_DIAL.
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.textview_5).performLongClick();
        // Slot 5 has no stored entry, so nothing starts.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void packageChangeClosesTheAppGrid() {
        home();
        Apps apps = Robolectric.buildActivity(Apps.class).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));
        // Robolectric queues the broadcast on the main looper, and idle() delivers it before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(apps.isFinishing());
    }

    @Test
    public void rateDialogShowsOnTheHundredthResume() {
        // With ratecount at 98, the resume inside setup() makes it 99 and no dialog shows. The
        // next resume reaches the hundredth, resets the count to "0" and shows the dialog.
        store("ratecount", "98");
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        assertEquals("99", stored("ratecount"));
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().resume();
        assertEquals("0", stored("ratecount"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The neutral choice closes the dialog and leaves rate as "null". Asking continues, as the
        // dialog reappears at the next rollover.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        assertEquals("null", stored("rate"));
        store("ratecount", "99");
        controller.pause().resume();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("rated", stored("rate"));
        // After "rated", a resume leaves ratecount at 99 and shows no new dialog, so the latest
        // dialog is still the old one.
        store("ratecount", "99");
        controller.pause().resume();
        assertEquals("99", stored("ratecount"));
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratePositiveButtonOpensTheStoreAndStopsAsking() {
        // At 99, the resume in home() already reaches the rollover, so the dialog is up when the
        // test clicks.
        store("ratecount", "99");
        Home home = home();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals("rated", stored("rate"));
    }

    @Test
    public void everyLaunchCountsTowardsAnAdAndRollsOverAtTen() {
        Home home = home();
        type(home, "55");
        assertEquals("0", stored("adcount"));
        type(home, "55");
        assertEquals("1", stored("adcount"));
        store("adcount", "9");
        type(home, "55");
        assertEquals("0", stored("adcount"));
        store("adcount", "x");
        type(home, "55");
        assertEquals("x", stored("adcount"));
    }
}
