/*
 * Helpers that set up and inspect app state in Robolectric tests. store and stored go through the
 * app's Datas, and installApp registers a fake launchable package with the shadow package manager.
 * press and click drive the lock pad and dialogs, overlay and popupList find windows through
 * WindowManagerGlobal, and contact fakes the cursor the contacts picker returns.
 */
package raki.war.fake.lock.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

/** What the tests store, install and look up, through the app's own Datas. */
public class Fixtures {

    public static void store(String key, String value) {
        // Each helper opens and closes its own Datas, so no connection outlives the call.
        Datas datas = new Datas(RuntimeEnvironment.getApplication()).open();
        // The old entry is removed first, so createEntry is not left beside an older row for the
        // same key.
        datas.delete(key);
        datas.createEntry(key, value);
        datas.close();
    }

    public static String stored(String key) {
        Datas datas = new Datas(RuntimeEnvironment.getApplication()).open();
        String value = datas.getData(key);
        datas.close();
        // For a missing key this is the string "null", as StoreTest shows, not a null reference.
        return value;
    }

    /** Installs a package with one launcher activity, pkg.Main, labelled label. */
    public static void installApp(String pkg, String label) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        shadowOf(pm).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The label is set on the activity as well as the application, and the MAIN/LAUNCHER
        // filter added next is what lets a launcher query find pkg.Main.
        shadowOf(pm).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    private static final int[] KEYS = {R.id.textview_0, R.id.textview_1, R.id.textview_2, R.id.textview_3,
            R.id.textview_4, R.id.textview_5, R.id.textview_6, R.id.textview_7, R.id.textview_8, R.id.textview_9};

    /** Taps the digits on a number pad of the lock layout. */
    public static void press(View pad, String digits) {
        // digit - '0' turns the character into an index, for example '7' to R.id.textview_7. Any
        // non-digit character falls outside the array and throws.
        for (char digit : digits.toCharArray())
            pad.findViewById(KEYS[digit - '0']).performClick();
    }

    /** Taps a button of a shown dialog, a platform or a support AlertDialog. */
    public static void click(Dialog dialog, int which) {
        // The cast is chosen by the dialog's class; which is a DialogInterface button constant
        // such as BUTTON_POSITIVE.
        Button button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Idling the main looper runs whatever the click posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window whose root is the lock layout, added by Lock itself, or null. */
    public static View overlay() {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            // The parent check skips roots that no longer hang under a ViewRootImpl, so an overlay
            // that has been taken down gives null.
            if (root.getId() == R.id.linearlayout_lock && root.getParent() != null)
                return root;
        }
        return null;
    }

    /** The list of the newest popup window, such as a popup menu's. */
    public static ListView popupList() {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // The last root name is taken as the newest window. With no windows at all, the index is
        // -1 and this throws.
        View root = WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
        // Idling lets the list lay out its item views, so the caller can click getChildAt on them.
        shadowOf(Looper.getMainLooper()).idle();
        return find(root, ListView.class);
    }

    /**
     * A depth-first search in child order that returns the first view of the given type, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** A picked phone contact, as the contacts app's cursor gives it. */
    public static BaseCursor contact(final String name, final String number) {
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                // moveToFirst always succeeds, so the cursor acts as if it holds exactly one row.
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                // Only the NUMBER column maps to 0; every other column name maps to 1, which
                // getString answers with the name.
                return column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? 0 : 1;
            }

            @Override
            public String getString(int column) {
                return column == 0 ? number : name;
            }

            @Override
            public void close() {
            }
        };
    }
}
