/*
 * Loads one launchable activity's icon into an AppDetail on a background thread, then has Apps
 * refill its list on the UI thread. Any exception thrown by fillApps is swallowed, so a failed
 * refresh shows nothing.
 */
package raki.war.fake.lock.screen.home;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

public class Load extends AsyncTask {

    AppDetail app;
    ResolveInfo ri;
    PackageManager pm;
    Apps apps;

    public Load(AppDetail app, ResolveInfo ri, PackageManager pm, Apps apps){

        this.app=app;
        this.ri=ri;
        this.pm=pm;
        this.apps=apps;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        app.icon = ri.activityInfo.loadIcon(pm);
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        try {
            apps.fillApps();
        } catch (Exception e) { }
    }
}
