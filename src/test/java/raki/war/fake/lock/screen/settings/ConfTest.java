/*
 * Robolectric tests of the Conf settings screen and its helpers. They cover the PIN gate on entry,
 * switching between three sections, and editing the two PINs with their validation. They also
 * cover assigning numbered shortcuts and speed dial slots from a contact or an app pick, the
 * appsList picker, and the Settings screen. answer() plays the part of the picked activity: it
 * checks the request code of the pending pick and feeds back either a contact cursor or package
 * and label extras. Results are checked through the row and label texts and through the stored
 * keys.
 */
package raki.war.fake.lock.screen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static raki.war.fake.lock.screen.Fixtures.click;
import static raki.war.fake.lock.screen.Fixtures.contact;
import static raki.war.fake.lock.screen.Fixtures.installApp;
import static raki.war.fake.lock.screen.Fixtures.store;
import static raki.war.fake.lock.screen.Fixtures.stored;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import raki.war.fake.lock.screen.R;
import raki.war.fake.lock.screen.screen.Np;
import raki.war.fake.lock.screen.settings.apps.appsList;

@RunWith(RobolectricTestRunner.class)
public class ConfTest {
    /**
     * Phone row 1. answer() registers a cursor under this URI and returns it as the pick result.
     */
    private static final Uri CONTACT = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1");

    private Conf conf() {
        // With from=home the PIN screen is not expected to start, as the first test shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Conf.class).putExtra("from", "home");
        return Robolectric.buildActivity(Conf.class, intent).setup().get();
    }

    /**
     * Clicks the toggle row's child at that position: 0 shows PINs, 1 shortcuts and 2 speed dial,
     * per the visibility checks.
     */
    private void section(Activity conf, int position) {
        ((ViewGroup) conf.findViewById(R.id.toggleSwitch_settings)).getChildAt(position).performClick();
    }

    /** Answers the pick that conf started with requestCode: a contact, or the app pkg labelled label. */
    private void answer(Conf conf, int requestCode, String pkg, String label) {
        ShadowActivity.IntentForResult pick = shadowOf(conf).getNextStartedActivityForResult();
        // Request codes seen in these tests: 10 and 20 are speed dial contact and app picks, 11
        // and 21 are shortcut contact and app picks.
        assertEquals(requestCode, pick.requestCode);
        Intent result = new Intent();
        if (pkg == null) {
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // The cursor is registered before the result is delivered, so it is in place when the
            // result is handled.
            shadowOf(conf.getContentResolver()).setCursor(CONTACT, contact("Bob", "555"));
            result.setData(CONTACT);
        } else {
            assertEquals(appsList.class.getName(), pick.intent.getComponent().getClassName());
            result.putExtra("package", pkg).putExtra("label", label);
        }
        shadowOf(conf).receiveResult(pick.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void confAsksForANewPinThenVerifiesItAndTogglesSections() {
        // With no extra and no stored PIN, Np is started in "new" mode. Once a PIN is stored, Np
        // is started in "verify" mode instead.
        Conf conf = Robolectric.buildActivity(Conf.class).setup().get();
        assertEquals("new", shadowOf(conf).getNextStartedActivity().getStringExtra("type"));
        store("pin", "1234");
        Intent verify = shadowOf(Robolectric.buildActivity(Conf.class).setup().get()).getNextStartedActivity();
        assertEquals(Np.class.getName(), verify.getComponent().getClassName());
        assertEquals("verify", verify.getStringExtra("type"));
        conf = conf();
        assertNull(shadowOf(conf).getNextStartedActivity());

        View pins = conf.findViewById(R.id.constraint_settings), shortcuts = conf.findViewById(R.id.linearlayout_shortcut),
                speed = conf.findViewById(R.id.layout_speeddial);
        section(conf, 1);
        assertEquals(View.GONE, pins.getVisibility());
        assertEquals(View.VISIBLE, shortcuts.getVisibility());
        // The add button is expected to show in the shortcut section and to be hidden again in the
        // PIN section.
        assertEquals(View.VISIBLE, conf.findViewById(R.id.fab).getVisibility());
        section(conf, 2);
        assertEquals(View.GONE, shortcuts.getVisibility());
        assertEquals(View.VISIBLE, speed.getVisibility());
        section(conf, 0);
        assertEquals(View.VISIBLE, pins.getVisibility());
        assertEquals(View.GONE, speed.getVisibility());
        assertEquals(View.GONE, conf.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void editThenSaveStoresBothPins() {
        Conf conf = conf();
        // The same button toggles. The first click enables both fields, and the second validates
        // and saves, turning the text back to EDIT and disabling the fields.
        Button save = conf.findViewById(R.id.button_savee);
        EditText apps = conf.findViewById(R.id.input_openapps), settings = conf.findViewById(R.id.input_opensettings);
        assertFalse(apps.isEnabled());
        save.performClick();
        assertTrue(apps.isEnabled() && settings.isEnabled());
        apps.setText("55");
        settings.setText("4321");
        save.performClick();
        assertEquals("55", stored("apppin"));
        assertEquals("4321", stored("pin"));
        assertEquals("EDIT", save.getText().toString());
        assertFalse(apps.isEnabled());
    }

    @Test
    public void pinErrors() {
        store("pin", "1234");
        Conf conf = conf();
        Button save = conf.findViewById(R.id.button_savee);
        EditText apps = conf.findViewById(R.id.input_openapps), settings = conf.findViewById(R.id.input_opensettings);
        // The first click only enables editing, and the second saves with the apps field empty.
        // The traced order of checks is: apps empty, then apps equal to the configuration PIN,
        // then settings empty, then settings not four digits, then settings equal to the apps PIN.
        save.performClick();
        save.performClick();
        assertEquals("Don't leave empty", apps.getError().toString());
        apps.setText("1234");
        save.performClick();
        assertEquals("PIN already used to open Configuration", apps.getError().toString());
        apps.setText("5555");
        settings.setText("");
        save.performClick();
        assertEquals("Don't leave empty", settings.getError().toString());
        settings.setText("123");
        save.performClick();
        assertEquals("Must be 4 numbers", settings.getError().toString());
        settings.setText("5555");
        save.performClick();
        assertEquals("PIN already used to open all apps", settings.getError().toString());
        // Every save failed, so the stored PIN is unchanged and the button stays in SAVE mode.
        assertEquals("1234", stored("pin"));
        assertEquals("SAVE", save.getText().toString());
    }

    private void addShortcut(Conf conf, String number) {
        conf.findViewById(R.id.fab).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private View row(Conf conf) {
        ListView list = conf.findViewById(R.id.listView_shortcut);
        // Builds adapter position 0 directly, so these helpers only ever read the first shortcut.
        return list.getAdapter().getView(0, null, list);
    }

    private String rowText(Conf conf) {
        return ((TextView) row(conf).findViewById(R.id.item_label)).getText().toString();
    }

    private void tapRow(Conf conf, int button) {
        // A row tap opens a dialog: positive picks a contact, negative picks an app and neutral
        // deletes the shortcut.
        row(conf).performClick();
        click(ShadowDialog.getLatestDialog(), button);
    }

    @Test
    public void shortcutIsAddedAssignedAndDeleted() throws Exception {
        installApp("com.example.mail", "Mail");
        Conf conf = conf();
        section(conf, 1);
        addShortcut(conf, "77");
        assertEquals("77: Click to Assign", rowText(conf));
        // A new shortcut is stored with only its number until it is assigned.
        assertEquals("[{\"shortcut\":77}]", stored("shortcuts"));

        tapRow(conf, DialogInterface.BUTTON_POSITIVE);
        answer(conf, 11, null, null);
        assertEquals("77: Call to Bob", rowText(conf));
        assertTrue(stored("shortcuts"), stored("shortcuts").contains("555"));
        tapRow(conf, DialogInterface.BUTTON_NEGATIVE);
        answer(conf, 21, "com.example.mail", "Mail");
        assertEquals("77: Open Mail", rowText(conf));

        tapRow(conf, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", stored("shortcuts"));
    }

    @Test
    public void shortcutNumberRejections() {
        store("pin", "1234");
        Conf conf = conf();
        section(conf, 1);
        addShortcut(conf, "");
        assertEquals("Invalid number", ShadowToast.getTextOfLatestToast());
        // 1234 is rejected because it equals the stored configuration PIN.
        addShortcut(conf, "1234");
        assertEquals("Shortcut Pin already used.\n\n Please choose different one", ShadowToast.getTextOfLatestToast());
        addShortcut(conf, "77");
        // "077" is refused after 77, so the numbers are expected to compare as numbers. Only 77
        // ends up stored.
        addShortcut(conf, "077");
        assertEquals("Failed to add\n\nPlease use another shortcut PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("[{\"shortcut\":77}]", stored("shortcuts"));
    }

    @Test
    public void speedDialSlotsAreAssignedAndShownAgain() throws Exception {
        installApp("com.example.mail", "Mail");
        Conf conf = conf();
        section(conf, 2);
        // A long press on a slot label opens the pick dialog. label0 maps to speed dial 10, the
        // same speed10 key that key 0 reads on Home.
        conf.findViewById(R.id.label3).performLongClick();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        answer(conf, 10, null, null);
        assertEquals("Call to Bob speed dial 3", ((TextView) conf.findViewById(R.id.label3)).getText().toString());
        conf.findViewById(R.id.label0).performLongClick();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        answer(conf, 20, "com.example.mail", "Mail");
        assertEquals("Open Mail speed dial 10", ((TextView) conf.findViewById(R.id.label0)).getText().toString());

        // A fresh Conf must rebuild both labels from the stored entries.
        conf = conf();
        assertEquals("Call to Bob speed dial 3", ((TextView) conf.findViewById(R.id.label3)).getText().toString());
        assertEquals("Open Mail speed dial 10", ((TextView) conf.findViewById(R.id.label0)).getText().toString());
        assertTrue(stored("speed10"), stored("speed10").contains("com.example.mail"));
    }

    @Test
    public void appPickerReturnsTheTappedAppOfTheSortedList() throws Exception {
        // Atlas is installed second but expected first. Both its label and its package sort before
        // zoo's, so this test does not show which key the list is ordered by.
        installApp("com.example.zoo", "zoo");
        installApp("com.example.atlas", "Atlas");
        appsList picker = Robolectric.buildActivity(appsList.class).setup().get();
        ListView list = picker.findViewById(R.id.appslist);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Atlas", ((TextView) first.findViewById(R.id.label)).getText().toString());
        assertEquals("com.example.atlas", ((TextView) first.findViewById(R.id.appname)).getText().toString());
        // A tap should return RESULT_OK with the app's label and package and finish the picker.
        list.performItemClick(first, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Atlas", shadowOf(picker).getResultIntent().getStringExtra("label"));
        assertEquals("com.example.atlas", shadowOf(picker).getResultIntent().getStringExtra("package"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void settingsShowsTheSettingsContent() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Settings is expected to show "Edit" and to keep the speed dial section hidden.
        assertEquals("Edit", ((TextView) settings.findViewById(R.id.button_savee)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_speeddial).getVisibility());
    }
}
