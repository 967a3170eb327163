/*
 * Runs the shortcut section: a list of numeric-PIN shortcuts kept as a JSON array under key
 * "shortcuts" in Conf's Datas, wrapped by Data and shown through ShortCutAdapter. New shortcuts
 * come from a number dialog opened by the shared floating button. Conf edits them after an app or
 * contact pick, and refreshData then writes the array back and rebuilds the list through populate.
 */
package raki.war.fake.lock.screen.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;

import raki.war.fake.lock.screen.Extra;
import raki.war.fake.lock.screen.R;
import raki.war.fake.lock.screen.settings.shortcut.Data;
import raki.war.fake.lock.screen.settings.shortcut.ShortCut;
import raki.war.fake.lock.screen.settings.shortcut.ShortCutAdapter;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class Short {
    Conf conf;
    LinearLayout layout;
    FloatingActionButton addButton;
    /**
     * Public so Conf can call editShortCut on it after a picker returns.
     */
    public Data data;
    ShortCutAdapter adapter;
    ListView listView;

    public Short(Conf conf) {
        this.conf = conf;
        addButton = conf.findViewById(R.id.fab);
        layout = conf.findViewById(R.id.linearlayout_shortcut);
        listView = conf.findViewById(R.id.listView_shortcut);
        populate();
    }


    /**
     * Rebuilds data and the adapter from storage on every call. The stored value "null" means an
     * empty list. A parse failure is swallowed, and data keeps whatever it held before.
     */
    private void populate() {
        try {
            String stored = conf.datas.getData("shortcuts");
            JSONArray array;
            if (stored.equals("null"))
                array = new JSONArray();
            else array = new JSONArray(stored);
            data = new Data(array);
        } catch (Exception e) {
        }
        // The adapter is given this Short as well as the list.
        adapter = new ShortCutAdapter(conf, R.layout.shortcut_list_item, data.getShortCuts(),this);
        listView.setAdapter(adapter);

        try{
            // The add prompt appears whenever the list is empty, on the first build and on any
            // later rebuild.
            if (data.getData().length()<1){
                new MaterialTapTargetPrompt.Builder(conf)
                        .setTarget(addButton)
                        .setPrimaryText("Click to add new Shortcut")
                        .setSecondaryText("Add a new PIN and assign a app or contact to easily access that with the help of done button in launcher")
                        .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                            @Override
                            public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {

                            }
                        })
                        .show();
            }
        }catch (Exception e){}
    }

    public void hide() {
        layout.setVisibility(View.GONE);
    }

    /**
     * Binds the floating button to askVal each time the section appears. Base.show and Speed.show
     * hide the button, so it acts only here.
     */
    public void show() {
        layout.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askVal();
            }
        });
        addButton.setVisibility(View.VISIBLE);
    }

    public void askVal() {
        final EditText editText = new EditText(conf);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(conf);
        alertDialog.setTitle("Enter Shortcut value");
        alertDialog.setMessage("Enter the shortcut value to open the function with the help of done button");

        alertDialog.setView(editText);
        alertDialog.setPositiveButton("Add",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String v = editText.getText().toString();
                            // Empty text, non-digits or values beyond the long range throw here
                            // and end in "Invalid number".
                            long val = Long.parseLong(v);
                            // The raw text is compared, not the parsed value. With pin "1234",
                            // entering "1234" is refused, but "01234" passes the check and is
                            // stored as 1234.
                            if (v.equals(conf.datas.getData("pin")) || v.equals(conf.datas.getData("apppin"))){
                                Extra.print(conf,"Shortcut Pin already used.\n\n Please choose different one");
                                return;
                            }
                            // The new shortcut has no type or payload until an app or contact is
                            // assigned to it. If addShortCut reports false, nothing is saved.
                            ShortCut shortCut = new ShortCut(val, null, null);
                            boolean added = data.addShortCut(shortCut);
                            if (added)
                                refreshData();
                            else Extra.print(conf, "Failed to add\n\nPlease use another shortcut PIN");
                        } catch (Exception e) {
                            Extra.print(conf,"Invalid number");
                        }

                    }
                });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.create().show();
    }

    /**
     * Replaces the whole stored array with data's current contents, then rebuilds the list. The
     * same success message appears whether this follows an add or an edit from Conf.
     */
    public void refreshData() {
        conf.datas.delete("shortcuts");
        conf.datas.createEntry("shortcuts", data.getData().toString());
        populate();
        Extra.print(conf, "Shortcut created successfully");
    }
}
