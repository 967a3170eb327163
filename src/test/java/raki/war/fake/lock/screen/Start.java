/*
 * Runs one screen by hand rather than asserting anything. It reads the activity, extras and data
 * system properties, stores the data pairs through Fixtures, and builds the activity with the
 * extras. It then prints the latest toast, whether the activity finished, and the visible text of
 * every window. NATIVE graphics mode makes drawing produce real pixels for the saved PNG files.
 */
package raki.war.fake.lock.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts one screen as Android does: mvn -q test -Dtest=Start -Dactivity=home.Home
 * [-Dextras=type=new,...] [-Ddata=pin=1234,...] stores the data, starts the activity, prints the
 * text of every window it shows and saves each as target/NAME-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The name is relative to the app package; "home.Home" loads
        // raki.war.fake.lock.screen.home.Home.
        String name = System.getProperty("activity", "MainActivity");
        for (String[] pair : pairs("data")) {
            Fixtures.store(pair[0], pair[1]);
        }
        // asSubclass throws a ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName("raki.war.fake.lock.screen." + name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (String[] pair : pairs("extras")) {
            // Only exactly "true" or "false" become boolean extras; anything else, such as
            // type=new, is put as a String.
            if (pair[1].equals("true") || pair[1].equals("false"))
                intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
            else
                intent.putExtra(pair[0], pair[1]);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        if (activity.isFinishing())
            System.out.println("== " + name + " finished");
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = 0; i < windows.length; i++) {
            View root = WindowManagerGlobal.getInstance().getRootView(windows[i]);
            System.out.println("== window " + i + ": " + windows[i]);
            print(root);
            // Zero-sized windows are skipped, because createBitmap needs a positive width and
            // height.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // The file is named after the activity and the window index, for example
                // target/MainActivity-0.png, and the target directory must already exist.
                try (FileOutputStream out = new FileOutputStream("target/" + name + "-" + i + ".png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }

    private static String[][] pairs(String property) {
        String value = System.getProperty(property, "");
        if (value.isEmpty())
            return new String[0][];
        String[] items = value.split(",");
        String[][] pairs = new String[items.length][];
        for (int i = 0; i < items.length; i++)
            pairs[i] = items[i].split("=", 2);
        return pairs;
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
