/*
 * Lets the user pick one installed launchable app and returns its label and package to the calling
 * activity. onCreate must call loadApps before loadlist and addClickListener, because both read
 * the apps list that loadApps fills, and the click listener needs the list view that loadlist
 * finds. Choosing a row sets an OK result carrying two strings under the keys "label" and
 * "package", then finishes the activity.
 */
package raki.war.fake.lock.screen.settings.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import raki.war.fake.lock.screen.R;

public class appsList extends Activity {

    public static Context context;
    private ListView lv;
    private PackageManager pm;
    private List<AppDetail> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps);
        // Stores this activity in the static field before the lists are built.
        context = this;
        loadApps();
        loadlist();
        addClickListener();
    }

    public void loadApps() {
        pm = getPackageManager();
        apps = new ArrayList<AppDetail>();

        // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities shown in the launcher, so one
        // entry is made per launchable activity, and a package with two launcher activities
        // appears twice.
        Intent in = new Intent(Intent.ACTION_MAIN, null);
        in.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> activities = pm.queryIntentActivities(in, 0);
        for (ResolveInfo ri : activities) {
            AppDetail app = new AppDetail();
            app.label = ri.loadLabel(pm);
            // Only the package name is kept, not the activity class, so the result identifies the
            // app rather than the exact activity.
            app.name = ri.activityInfo.packageName;
            app.icon = ri.activityInfo.loadIcon(pm);
            apps.add(app);
        }
        // Sorts case-insensitively by label, so "camera" comes before "Clock". Adapter positions
        // index this sorted list, and the click handler relies on that.
        Collections.sort(apps, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail appDetail, AppDetail t1) {
                return appDetail.label.toString().compareToIgnoreCase(t1.label.toString());
            }
        });

    }

    private void loadlist() {
        lv = findViewById(R.id.appslist);
        ArrayAdapter<AppDetail> adapter = new ArrayAdapter<AppDetail>(this, R.layout.listitem, apps) {


            // Reuses convertView when one is given and inflates a row only when it is null. Every
            // field is rewritten on each call, so a recycled row shows the current position.
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.listitem, null);
                }

                ImageView icon = convertView.findViewById(R.id.icon);
                icon.setImageDrawable(apps.get(position).icon);

                TextView label = convertView.findViewById(R.id.label);
                label.setText(apps.get(position).label);

                TextView name = convertView.findViewById(R.id.appname);
                name.setText(apps.get(position).name);

                return convertView;
            }
        };

        lv.setAdapter(adapter);
    }

    private void addClickListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                // pos indexes the same sorted apps list that the adapter reads, so it maps to the
                // row that was tapped.
                AppDetail appDetail = apps.get(pos);
                Intent intent = new Intent();
                intent.putExtra("label", appDetail.label.toString());
                intent.putExtra("package", appDetail.name.toString());
                // The caller receives this in onActivityResult. Backing out instead leaves the
                // default canceled result with no data.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
