/*
 * Renders each speed-dial shortcut as a row in the Conf settings screen and opens an options
 * dialog when a row is tapped. A row shows the number with an unassigned prompt, a call target, or
 * an app label read from the shortcut's JSON value. Tapping a row stores its number in the static
 * clickedShortcut. The dialog then starts a contact picker (request 11) or the app list (request
 * 21) from Conf, or deletes the shortcut through the Short settings' Data and refreshes. The
 * number stays in clickedShortcut after the dialog closes.
 */
package raki.war.fake.lock.screen.settings.shortcut;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

import raki.war.fake.lock.screen.Extra;
import raki.war.fake.lock.screen.R;
import raki.war.fake.lock.screen.settings.Conf;
import raki.war.fake.lock.screen.settings.Short;
import raki.war.fake.lock.screen.settings.apps.appsList;

public class ShortCutAdapter extends ArrayAdapter {

    Conf context;
    List<ShortCut> shortCuts;
    /**
     * Static, and holds the last tapped number, which Delete reads after the row's listener has
     * returned.
     */
    public static long clickedShortcut;
    Short shortSettings;

    public ShortCutAdapter(@NonNull Conf context, int resource, @NonNull List<ShortCut> objects, Short shortSettings) {
        super(context, resource, objects);
        this.context = context;
        this.shortCuts = objects;
        this.shortSettings = shortSettings;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final ShortCut shortCut = shortCuts.get(position);
        // A new row is inflated on every call and convertView is ignored, so nothing from an
        // earlier row carries over.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.shortcut_list_item, parent, false);
        ImageView imageView = view.findViewById(R.id.item_icon);
        TextView textView = view.findViewById(R.id.item_label);
        // A null type marks an unassigned shortcut, shown for example as "5: Click to Assign" with
        // no icon.
        if (shortCut.getType() == null) {
            textView.setText(shortCut.getShortcut() + ": " + "Click to Assign");
        } else if (shortCut.getType().equals("call")) {
            try {
                // value holds JSON text, and for calls its "name" field is shown. A parse failure
                // is swallowed and leaves the label blank.
                JSONObject value = new JSONObject(shortCut.getValue());
                // Context.getDrawable exists from Lollipop onward, so older versions load the
                // drawable through Resources.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    imageView.setImageDrawable(context.getDrawable(android.R.drawable.ic_menu_call));
                else
                    imageView.setImageDrawable(context.getResources().getDrawable(android.R.drawable.ic_menu_call));
                textView.setText(shortCut.getShortcut() + ": " + "Call to " + value.getString("name"));
            } catch (Exception ignored) {

            }

        } else if (shortCut.getType().equals("app")) {
            try {
                JSONObject value = new JSONObject(shortCut.getValue());
                // The icon comes from the stored package. If that package is not installed,
                // getApplicationIcon throws and the row stays blank.
                Drawable icon = context.getPackageManager().getApplicationIcon(value.getString("package"));
                imageView.setImageDrawable(icon);
                textView.setText(shortCut.getShortcut() + ": " + "Open " + value.getString("label"));
            } catch (Exception ignored) {

            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before the dialog opens, because the dialog callbacks read the static
                // field rather than this row's shortcut.
                ShortCutAdapter.clickedShortcut = shortCut.getShortcut();
                alert();
            }
        });

        return view;
    }

    private void alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose Option");
        builder.setMessage("You can choose the speed dial option. Call or App. Long click the number to open.");
        builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // Conf receives the picked phone contact under request code 11.
                context.startActivityForResult(contactPickerIntent, 11);
            }
        });
        builder.setNegativeButton("App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // appsList returns "label" and "package" extras under request code 21.
                context.startActivityForResult(new Intent(context, appsList.class), 21);
            }
        });
        builder.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deleting removes every entry with the number and rewrites the JSON array.
                // refreshData runs only when something was removed.
                boolean deleted = shortSettings.data.deleteShortCut(ShortCutAdapter.clickedShortcut);
                if(deleted){
                    shortSettings.refreshData();
                    Extra.print(context,"Deleted Successfully");
                }else {
                    Extra.print(context,"Failed to delete");
                }
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
