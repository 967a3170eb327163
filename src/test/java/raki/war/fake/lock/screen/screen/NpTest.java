/*
 * Tests of the Np PIN entry activity, whose mode comes from the "type" extra. In "new" mode a PIN
 * is asked twice and stored once both entries match. In "verify" mode the activity closes only on
 * the stored PIN. Back starts the home screen and closes the activity.
 */
package raki.war.fake.lock.screen.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static raki.war.fake.lock.screen.Fixtures.press;
import static raki.war.fake.lock.screen.Fixtures.store;
import static raki.war.fake.lock.screen.Fixtures.stored;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raki.war.fake.lock.screen.R;

@RunWith(RobolectricTestRunner.class)
public class NpTest {
    private Np np(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Np.class).putExtra("type", type);
        return Robolectric.buildActivity(Np.class, intent).setup().get();
    }

    private String type(Np np, String pin) {
        // No done key is pressed, so the tests expect four digits alone to complete an entry. The
        // returned help text is the prompt that this entry left.
        press(np.getWindow().getDecorView(), pin);
        return ((TextView) np.findViewById(R.id.textview_help)).getText().toString();
    }

    @Test
    public void newPinIsAskedTwiceAndStored() {
        Np np = np("new");
        assertEquals("Confirm PIN", type(np, "0407"));
        type(np, "0407");
        assertEquals("0407", stored("pin"));
        assertTrue(np.isFinishing());
    }

    @Test
    public void mismatchAsksAgainAndVerifyClosesOnTheStoredPin() {
        store("pin", "1111");
        Np np = np("new");
        type(np, "1234");
        // After a mismatch the stored PIN stays 1111. The first entry, 1234, is kept, and the next
        // matching entry stores it.
        assertEquals("Wrong Combination. Confirm with correct PIN", type(np, "4321"));
        assertEquals("1111", stored("pin"));
        type(np, "1234");
        assertEquals("1234", stored("pin"));
        assertTrue(np.isFinishing());

        np = np("verify");
        // The PIN stored earlier in this test (1234) is what verify checks: 9999 re-prompts and
        // leaves the activity open.
        assertEquals("Enter PIN", type(np, "9999"));
        assertFalse(np.isFinishing());
        type(np, "1234");
        assertTrue(np.isFinishing());
    }

    @Test
    public void backGoesToTheHomeScreen() {
        Np np = np("verify");
        // Back is expected to start a CATEGORY_HOME intent and finish.
        np.onBackPressed();
        Intent home = shadowOf(np).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(np.isFinishing());
    }
}
