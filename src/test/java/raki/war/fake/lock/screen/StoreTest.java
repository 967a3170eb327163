/*
 * Unit tests of the app's two stores: the Datas key-value table and Data's JSON-backed list of
 * shortcuts. Both are driven only through their public calls and checked through return codes and
 * serialized output.
 */
package raki.war.fake.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raki.war.fake.lock.screen.settings.shortcut.Data;
import raki.war.fake.lock.screen.settings.shortcut.ShortCut;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void datasKeepsKeysAndValues() {
        Datas datas = new Datas(RuntimeEnvironment.getApplication()).open();
        // Missing keys and missing values both read as the string "null".
        assertEquals("null", datas.getData("pin"));
        assertEquals("null", datas.getKey("1234"));
        assertTrue(datas.createEntry("pin", "1234") > 0);
        datas.createEntry("PIN", "5678");
        // getData("pin") returns the value stored under "PIN", so keys match regardless of case.
        assertEquals("5678", datas.getData("pin"));
        assertEquals("pin", datas.getKey("1234"));

        // A key that some stored value equals is refused.
        datas.createEntry("word", "lock");
        // createEntry refuses the key "lock" with code 100 because a stored value already equals
        // it.
        assertEquals(100, datas.createEntry("lock", "true"));
        assertEquals("null", datas.getData("lock"));

        // delete returns 1 when there is nothing to remove and 100 when a row went. Each call
        // removes one row: the "pin" row goes first, leaving PIN's 5678 until the next call.
        assertEquals(1, datas.delete("lock"));
        assertEquals(100, datas.delete("pin"));
        assertEquals("5678", datas.getData("pin"));
        assertEquals(100, datas.delete("PIN"));
        assertEquals("null", datas.getData("pin"));
        assertEquals("lock", datas.getData("word"));
        datas.close();
    }

    @Test
    public void dataAddsEditsDeletesAndFindsShortcuts() throws Exception {
        Data data = new Data(new JSONArray("[{\"shortcut\":7},{\"shortcut\":\"x\"},{\"shortcut\":8,\"type\":\"call\",\"value\":\"{}\"}]"));
        // The entry whose shortcut is "x" is not a number and is dropped, leaving 2.
        assertEquals(2, data.getShortCuts().size());
        // Adding a number that is already present returns false and changes nothing.
        assertFalse(data.addShortCut(new ShortCut(7, null, null)));
        assertTrue(data.addShortCut(new ShortCut(9, null, null)));
        // A shortcut with no type or value is written without those fields.
        assertEquals("[{\"shortcut\":7},{\"shortcut\":8,\"type\":\"call\",\"value\":\"{}\"},{\"shortcut\":9}]",
                data.getData().toString());

        data.editShortCut(new ShortCut(7, "app", "{\"package\":\"p\"}"));
        data.editShortCut(new ShortCut(6, "app", "{}"));
        // getShortCut parses its argument as a number, so "007" finds 7. "6" was never added,
        // since editing an unknown number does not create it, and "seven" gives null.
        assertEquals("app", data.getShortCut("007").getType());
        assertEquals(3, data.getShortCuts().size());
        assertNull(data.getShortCut("6"));
        assertNull(data.getShortCut("seven"));

        assertTrue(data.deleteShortCut(8));
        // A second delete of the same number returns false.
        assertFalse(data.deleteShortCut(8));
        assertEquals("[{\"shortcut\":7,\"type\":\"app\",\"value\":\"{\\\"package\\\":\\\"p\\\"}\"},{\"shortcut\":9}]",
                data.getData().toString());
    }
}
