/*
 * Runs the ten-slot speed-dial section. init binds each label and icon, fills them from the stored
 * entry "speed"+n through getOld, and adds a long-click that opens a Call/App choice. Before a
 * picker opens, alert stores the slot's views and number in Conf's static fields.
 * Conf.onActivityResult then writes the entry and updates those views. Slots are numbered 1 to 10,
 * and the layout's "0" views are slot 10.
 */
package raki.war.fake.lock.screen.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import raki.war.fake.lock.screen.Datas;
import raki.war.fake.lock.screen.R;
import raki.war.fake.lock.screen.settings.apps.appsList;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class Speed {
    Conf conf;
    FloatingActionButton addButton;
    LinearLayout layout;
    Datas datas;
    /**
     * Index i holds the views of slot i+1.
     */
    TextView[] textView;
    ImageView[] imageView;

    public Speed(Conf conf, Datas datas) {
        this.conf = conf;
        this.datas = datas;
        addButton = conf.findViewById(R.id.fab);
        layout = conf.findViewById(R.id.layout_speeddial);
        textView = new TextView[10];
        imageView = new ImageView[10];
        init();
    }

    public void init() {
        // icon0 and label0 come last, so index 9 becomes slot 10 and key "speed10".
        int[] iconIds = {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6, R.id.icon7, R.id.icon8, R.id.icon9, R.id.icon0};
        int[] labelIds = {R.id.label1, R.id.label2, R.id.label3, R.id.label4, R.id.label5, R.id.label6, R.id.label7, R.id.label8, R.id.label9, R.id.label0};

        for (int i = 0; i < iconIds.length; i++) {
            textView[i] = conf.findViewById(labelIds[i]);
            imageView[i] = conf.findViewById(iconIds[i]);
            final int finalI = i;
            // Stored data is loaded before the listener is set. An empty slot keeps the layout's
            // default text.
            getOld(i + 1, textView[finalI], imageView[finalI]);
            textView[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    assign(finalI + 1, textView[finalI], imageView[finalI]);
                    return true;
                }
            });
        }
        // The tutorial prompt appears only while slot 1 still shows its default label. The
        // lowercase comparison means the layout text must match this phrase, ignoring case.
        if (textView[0].getText().toString().toLowerCase().equals("long click to assign speed dial 1")) {
            new MaterialTapTargetPrompt.Builder(conf)
                    .setTarget(textView[0])
                    .setPrimaryText("Speed dial used to open application or call")
                    .setSecondaryText("Long click this and assign a frequently using app or calling number to access it fastly")
                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {

                        }
                    })
                    .show();
        }
    }

    private void assign(int val, TextView textView, ImageView imageView) {
        alert(val, textView, imageView);
    }

    /**
     * The Conf statics are set before the dialog opens, so even a cancelled dialog replaces the
     * previous target.
     */
    private void alert(final int val, final TextView textView, final ImageView imageView) {
        Conf.imageView = imageView;
        Conf.textView = textView;
        Conf.speed = val;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(conf);
        alertDialog.setTitle("Choose Option");
        alertDialog.setMessage("You can choose the speed dial option. Call or App. Long click the number to open.");

        alertDialog.setPositiveButton("Call",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        // Conf sends request codes 10 (contact) and 20 (app) to its speed-dial
                        // branch; 11 and 21 are for shortcuts.
                        conf.startActivityForResult(contactPickerIntent, 10);
                    }
                });

        alertDialog.setNegativeButton("App",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(conf, appsList.class);
                        conf.startActivityForResult(i, 20);
                    }
                });

        alertDialog.setNeutralButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }

    /**
     * A missing entry ("null" is not a JSON object), a missing field, an unknown type or an
     * uninstalled app is swallowed, and the views keep their current content.
     */
    private void getOld(int i, TextView textView, ImageView imageView) {
        try {
            JSONObject js = new JSONObject(datas.getData("speed" + i));
            String type = js.getString("type");
            if (type.equals("call")) {
                String num = js.getString("number"), name = js.getString("name");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    imageView.setImageDrawable(conf.getDrawable(android.R.drawable.ic_menu_call));
                else
                    imageView.setImageDrawable(conf.getResources().getDrawable(android.R.drawable.ic_menu_call));
                textView.setText("Call to " + name + " speed dial " + i);
            } else if (type.equals("app")) {
                String label = js.getString("label"), pkgName = js.getString("package");
                // If the package has been uninstalled, this throws before setText, so the slot
                // keeps its default label and icon.
                Drawable icon = conf.getPackageManager().getApplicationIcon(pkgName);
                imageView.setImageDrawable(icon);
                textView.setText("Open " + label + " speed dial " + i);
            }
        } catch (Exception e) {
        }
    }

    public void hide() {
        layout.setVisibility(View.GONE);
    }

    /**
     * Hides the shared floating button, because only the shortcut section gives it an action.
     */
    public void show() {
        layout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
    }
}
