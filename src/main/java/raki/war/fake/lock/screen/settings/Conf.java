/*
 * Hosts the three settings sections through Base, opens the Datas store, and launches Np to create
 * or verify the configuration PIN unless the activity was started with extra "from" set to "home".
 * Pickers come back with request codes: 10 and 20 are the contact and app choices for a speed-dial
 * slot, and 11 and 21 edit the shortcut held in ShortCutAdapter.clickedShortcut. Speed.alert sets
 * the static imageView, textView and speed fields before a picker opens, and the result handlers
 * read them to know which slot to fill. Datas stays open until onDestroy.
 */
package raki.war.fake.lock.screen.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import org.json.JSONObject;

import raki.war.fake.lock.screen.Datas;
import raki.war.fake.lock.screen.Extra;
import raki.war.fake.lock.screen.R;
import raki.war.fake.lock.screen.screen.Np;
import raki.war.fake.lock.screen.settings.apps.appsList;
import raki.war.fake.lock.screen.settings.shortcut.ShortCut;
import raki.war.fake.lock.screen.settings.shortcut.ShortCutAdapter;

public class Conf extends AppCompatActivity {
    /**
     * These statics hold only the most recent slot chosen in Speed.alert. A later long-click
     * replaces them before the previous picker returns.
     */
    static ImageView imageView;
    static TextView textView;
    /**
     * The slot number runs from 1 to 10. The layout's "0" slot is number 10, so its entry key is
     * "speed10".
     */
    static int speed;
    FloatingActionButton buttonNew;
    ToggleSwitch toggleSwitch;
    Base base;
    Datas datas;

    /**
     * toggleSwitch must be bound and datas created in init before Base is constructed, because
     * Base attaches its listener to the switch and reads datas right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf);
        toggleSwitch = findViewById(R.id.toggleSwitch_settings);
        init();
        base = new Base(Conf.this, datas);

    }

    public void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        buttonNew = findViewById(R.id.fab);
        datas = new Datas(Conf.this);
        datas.open();
        Intent intent = new Intent(this, Np.class);
        // "new" is sent when no configuration PIN is stored yet, otherwise "verify".
        if (datas.getData("pin").equals("null"))
            intent.putExtra("type", "new");
        else
            intent.putExtra("type", "verify");
        // Only an exact "from" value of "home" skips the Np launch. A missing extra makes equals
        // throw on null, and that exception is swallowed, so Np still starts.
        try {
            if (getIntent().getStringExtra("from").equals("home"))
                return;
        } catch (Exception e) {
        }
        startActivity(intent);

    }


    /**
     * Refreshes the PIN fields after returning, for example once Np has stored a new configuration
     * PIN. base is set in onCreate, which runs before the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (base != null)
            base.dataInit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers return another result code, so nothing is changed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20:
                    appsPicked(data, requestCode);
                    break;
                case 21:
                    appsPicked(data, requestCode);
                    break;
                case 10:
                    contactPicked(data, requestCode);
                    break;
                case 11:
                    contactPicked(data, requestCode);
                    break;

            }
        }
    }

    /**
     * Expects the app picker to return "package" and "label" extras. Code 21 edits a shortcut; any
     * other code handled here fills a speed-dial slot.
     */
    private void appsPicked(Intent data, int requestCode) {
        try {
            String pkgName = data.getStringExtra("package"), label = data.getStringExtra("label");
            // Replaces the shortcut with the id stored in ShortCutAdapter.clickedShortcut with an
            // "app" shortcut, then refreshData saves the whole list and rebuilds it.
            if (requestCode == 21) {
                long id = ShortCutAdapter.clickedShortcut;
                String type = "app";
                JSONObject object = new JSONObject();
                object.put("package", pkgName);
                object.put("label", label);
                base.shortSection.data.editShortCut(new ShortCut(id, type, object.toString()));
                base.shortSection.refreshData();
            } else {
                // For slot 3 this shows "Open <label> speed dial 3" and stores {"type":"app",...}
                // under "speed3", which Speed.getOld reads back on the next start.
                textView.setText("Open " + label + " speed dial " + speed);
                // If the package is not installed, this throws. The label has already changed but
                // no entry is stored, and the outer catch prints the error.
                Drawable icon = getPackageManager().getApplicationIcon(pkgName);
                imageView.setImageDrawable(icon);
                JSONObject js = new JSONObject();
                try {
                    js.put("type", "app");
                    js.put("package", pkgName);
                    js.put("label", label);
                } catch (Exception e) {
                }
                // Delete-then-create replaces any earlier assignment for the slot.
                datas.delete("speed" + speed);
                datas.createEntry("speed" + speed, js.toString());
            }
        } catch (Exception e) {
            Extra.print(Conf.this, e.toString());
        }


    }

    /**
     * Reads the number and display name from the first row of the picked phone-data URI. Code 11
     * edits a shortcut, and other codes fill a speed-dial slot. Any failure is only printed as a
     * stack trace.
     */
    private void contactPicked(Intent data, int requestCode) {
        try {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            String num = cursor.getString(phoneIndex), name = cursor.getString(nameIndex);
            cursor.close();
            if (requestCode == 11) {
                long id = ShortCutAdapter.clickedShortcut;
                String type = "call";
                JSONObject object = new JSONObject();
                object.put("number", num);
                object.put("name", name);
                base.shortSection.data.editShortCut(new ShortCut(id, type, object.toString()));
                base.shortSection.refreshData();
            } else {
                textView.setText("Call to " + name + " speed dial " + speed);
                // Context.getDrawable(int) exists only from Lollipop; older devices use the
                // Resources call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    imageView.setImageDrawable(getDrawable(android.R.drawable.ic_menu_call));
                else
                    imageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_call));
                JSONObject js = new JSONObject();
                try {
                    js.put("type", "call");
                    js.put("name", name);
                    js.put("number", num);
                } catch (Exception e) {
                }
                datas.delete("speed" + speed);
                datas.createEntry("speed" + speed, js.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also finishes the app-list activity through its static context when one exists. Any
        // exception, such as when none was opened, is ignored.
        datas.close();
        try {
            ((Activity) appsList.context).finish();
        } catch (Exception e) {
        }
    }
}
