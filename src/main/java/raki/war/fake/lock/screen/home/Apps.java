/*
 * Shows installed launcher apps as a paged grid of twelve icon-and-label slots, with a search box
 * and swipe paging. An AppLoad task queries launchable activities into allApps, sorted by label.
 * filterApps then narrows them into apps, and fillApps binds the page selected by pos. Taps launch
 * the package and long presses open an info or uninstall menu; each launch feeds tryAd, which
 * counts launches in Datas and shows an interstitial on every tenth. The static context field lets
 * Home finish this screen when packages change.
 */
package raki.war.fake.lock.screen.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import raki.war.fake.lock.screen.Datas;
import raki.war.fake.lock.screen.R;

public class Apps extends AppCompatActivity {

    /**
     * Twelve slot views that init gathers into the imageView and textView arrays, so fillApps can
     * address slot n by index; textViewPos shows the page counter.
     */
    ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7;
    ImageView imageView8,imageView9,imageView10,imageView11,imageView12;

    TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7;
    TextView textView8,textView9,textView10,textView11,textView12,textViewPos;
    ImageView[] imageView;
    TextView[] textView;
    EditText searchText;
    Datas datas;

    /**
     * Slot range for a page, set to 0 and 12 in onCreate; fillApps walks i from start to end and
     * adds pos*12 to get the list index.
     */
    int start,end;

    ProgressBar bar;
    InterstitialAd mInterstitialAd;

    LinearLayout layout;

    private PackageManager pm;
    /**
     * allApps holds every launcher entry sorted by label; apps is the list currently shown, either
     * allApps itself or a filtered copy, and all paging math uses apps.size().
     */
    private List<AppDetail> apps,allApps;

    /**
     * Zero-based page number. Every rebuild of apps resets it to 0, and the swipe methods wrap it
     * between 0 and the last page.
     */
    int pos;

    AppLoad appLoad;

    /**
     * Set to this activity in onCreate and read by Home, which casts it to Activity and finishes
     * it when a package changes or when Home is destroyed. It points at the most recently created
     * instance.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        context = Apps.this;

        // init must run first: it fills the slot arrays and opens datas, which fillApps and tryAd
        // use.
        init();

        MobileAds.initialize(this, getResources().getString(R.string.appId));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.adId));

        start = 0;end = 12;pos = 0;

        // Starts empty so paging and fillApps have a list to size before loading completes.
        apps = new ArrayList<>();

        appLoad = new AppLoad();
        appLoad.execute();

        // Every keystroke rebuilds the filtered list from allApps and redraws the current page.
        // Text restored while the box is hidden, such as after a rotation, is applied by
        // onPostExecute once allApps is loaded.
        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchText.getVisibility() == View.VISIBLE)
                    filterApps();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });


        // Horizontal swipes on the grid container page through apps; OnSwipeTouchListener decides
        // what counts as a swipe in each direction.
        layout.setOnTouchListener(new OnSwipeTouchListener(this){
            public void onSwipeRight() {
                swipeRight();
            }
            public void onSwipeLeft() {
                swipeLeft();
            }
        });

    }

    /**
     * Runs on AppLoad's worker thread. It queries activities with ACTION_MAIN and
     * CATEGORY_LAUNCHER, so only apps with a launcher entry appear, and builds one AppDetail per
     * result holding the label and package name.
     */
    private void loadApps() {
        pm = getPackageManager();
        allApps = new ArrayList<>();
        Intent in = new Intent(Intent.ACTION_MAIN, null);
        in.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = pm.queryIntentActivities(in, 0);
        for (final ResolveInfo ri : activities) {
            String label = ri.loadLabel(pm).toString();
            final AppDetail app = new AppDetail();
            app.label = label;
            app.name = ri.activityInfo.packageName;
            // Each entry is handed to Load and added to allApps right after execute, without
            // waiting on it.
            new Load(app,ri,pm,this).execute();
            allApps.add(app);
            // The list is re-sorted by label, ignoring case, after every insertion, so it stays
            // ordered as it grows.
            Collections.sort(allApps, new Comparator<AppDetail>() {

                @Override
                public int compare(AppDetail appDetail, AppDetail appDetail1) {
                    return appDetail.label.toString().compareToIgnoreCase(appDetail1.label.toString());
                }
            });

            // Posts a fillApps call to the UI thread for each entry, since views may only be
            // touched there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fillApps();
                }
            });
        }
        // Shows the full list from page 0; onPostExecute then replaces it through filterApps.
        apps = allApps;
        pos = 0;
    }

    /**
     * Keeps apps whose label contains the trimmed query, ignoring case. An empty query keeps every
     * app. Like loadApps, the view then returns to the first page.
     */
    private void filterApps() {
        apps = new ArrayList<>();
        pos = 0;
        for (AppDetail appDetail : allApps) {
            // The query is trimmed and lowercased anew for each app; for example "  Cam" matches a
            // label "Camera".
            if (appDetail.label.toString().toLowerCase().contains(searchText.getText().toString().trim().toLowerCase())) {
                apps.add(appDetail);
            }
        }
        fillApps();
    }

    /**
     * Binds the current page into the twelve slots. If a slot's index is past the end of apps,
     * apps.get throws and the catch blanks that slot's icon and label and drops its listeners.
     * count advances in both paths, so each slot is set exactly once per call.
     */
    public void fillApps() {
        int count = 0;
        for (int i = start ; i < end;i++) {
            try{
                // Maps slot to list position: on page 2, slot 3 has i = 3 and index 3 + 2*12 = 27.
                final int index = i+pos*12;
                final AppDetail appDetail = apps.get(index);
                imageView[count].setImageDrawable(appDetail.icon);
                longClick(count,index);
                imageView[count].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Entries whose package name contains "android.contacts" open the dialer
                        // rather than their own launch intent; both paths then count a launch with
                        // tryAd.
                        if(appDetail.name.toString().contains("android.contacts")){
                            startActivity(new Intent(Intent.ACTION_DIAL));
                            tryAd();
                        }
                        else{
                            // pm was set by loadApps, which has run before any slot is bound.
                            Intent in =pm.getLaunchIntentForPackage(appDetail.name.toString());
                            startActivity(in);
                            tryAd();
                        }
                    }
                });

                textView[count].setText(appDetail.label);
                // count is post-incremented here, after the slot's icon, long-click and label are
                // set, so the next iteration binds the next slot.
                textView[count++].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(appDetail.name.toString().contains("android.contacts")){
                            startActivity(new Intent(Intent.ACTION_DIAL));
                            tryAd();
                        }
                        else{
                            Intent in =pm.getLaunchIntentForPackage(appDetail.name.toString());
                            startActivity(in);
                            tryAd();
                        }
                    }
                });

            }
            catch (Exception e)
            {
                // Resource 0 clears the icon, and the nulled listeners keep a blank slot from
                // launching or opening a menu for a stale entry.
                imageView[count].setImageResource(0);
                imageView[count].setOnClickListener(null);
                imageView[count].setOnLongClickListener(null);
                textView[count].setOnClickListener(null);
                textView[count].setOnLongClickListener(null);
                textView[count++].setText("");
            }
        }

        // The last page index. For example, 25 apps give (25 - 1) / 12 = 2, three pages; no app
        // gives 0, one empty page.
        showPos((apps.size() - 1) / 12);

    }

    /**
     * count selects the slot view, and index is the position in apps captured at bind time. The
     * menu reads apps.get(index) only when clicked, so it acts on whatever sits at that position
     * in the list current at that moment.
     */
    private void longClick(final int count, final int index) {

        imageView[count].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                popUp(count,index,imageView[count]);
                return true;
            }
        });

        textView[count].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                popUp(count,index,textView[count]);
                return true;
            }
        });

    }

    /**
     * Builds the menu from R.menu.popup_menu, anchored to the pressed view. Info opens the system
     * application details screen and uninstall starts the uninstall flow, each with a package: URI
     * for the entry's package name. Returning false reports the click as not consumed.
     */
    private void popUp(final int count, final int index, View view) {

        PopupMenu popupMenu =  new PopupMenu(this,view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()){
                    case R.id.menu_info:
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setData(Uri.parse("package:" + apps.get(index).name.toString()));
                        startActivity(i);
                        break;

                    case R.id.menu_uninstall:
                        Uri packageUri = Uri.parse("package:" + apps.get(index).name.toString());
                        Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                        startActivity(uninstallIntent);
                        break;
                }
                return false;
            }
        });

        popupMenu.show();

    }


    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. The grid and search box stay hidden until loading completes, so no filter runs
     * before allApps exists; onPostExecute then filters by whatever text the box holds.
     */
    class AppLoad extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            loadApps();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            filterApps();
            bar.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.VISIBLE);
            super.onPostExecute(o);
        }
    }

    /**
     * Gathers views into arrays in slot order, so imageView[n] and textView[n] form slot n, and
     * opens datas, which onDestroy closes.
     */
    private void init() {

        imageView1 = findViewById(R.id.icon1);
        imageView2 = findViewById(R.id.icon2);
        imageView3 = findViewById(R.id.icon3);
        imageView4 = findViewById(R.id.icon4);
        imageView5 = findViewById(R.id.icon5);
        imageView6 = findViewById(R.id.icon6);
        imageView7 = findViewById(R.id.icon7);
        imageView8 = findViewById(R.id.icon8);
        imageView9 = findViewById(R.id.icon9);
        imageView10 = findViewById(R.id.icon10);
        imageView11 = findViewById(R.id.icon11);
        imageView12 = findViewById(R.id.icon12);


        textView1 = findViewById(R.id.label1);
        textView2 = findViewById(R.id.label2);
        textView3 = findViewById(R.id.label3);
        textView4 = findViewById(R.id.label4);
        textView5 = findViewById(R.id.label5);
        textView6 = findViewById(R.id.label6);
        textView7 = findViewById(R.id.label7);
        textView8 = findViewById(R.id.label8);
        textView9 = findViewById(R.id.label9);
        textView10 = findViewById(R.id.label10);
        textView11 = findViewById(R.id.label11);
        textView12 = findViewById(R.id.label12);

        textViewPos = findViewById(R.id.textView_count);
        searchText = findViewById(R.id.input_search);

        imageView = new ImageView[]{imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7,imageView8,imageView9,imageView10,imageView11,imageView12};
        textView = new TextView[]{textView1,textView2,textView3,textView4,textView5,textView6,textView7, textView8,textView9,textView10,textView11,textView12};

        layout = findViewById(R.id.linearlayout_apps_inside);
        bar = findViewById(R.id.progressBar);

        datas = new Datas(this);
        datas.open();
    }

    /**
     * A right swipe moves back one page. From the first page it jumps to the last page.
     */
    private void swipeRight() {
        // Recomputed from apps.size() on every swipe, since filtering can change it; for 30 apps
        // it is (30 - 1) / 12 = 2.
        int lastPage = (apps.size() - 1) / 12;

        if (pos == 0)
            pos = lastPage;
        else
            pos--;

        // The animation is attached to the whole grid container, and then the slots are rebound to
        // the new pos.
        Animation anim = AnimationUtils.loadAnimation(Apps.this, R.anim.movel);
        layout.setAnimation(anim);
        fillApps();
        // fillApps has already shown the counter; this repeats it with the same last page.
        showPos(lastPage);

    }

    /**
     * A left swipe moves forward one page. From the last page it wraps to 0.
     */
    private void swipeLeft() {

        int lastPage = (apps.size() - 1) / 12;

        // For example, with three pages pos runs 0, 1, 2 and then back to 0.
        if (pos == lastPage)
            pos = 0;
        else
            pos++;

        Animation anim = AnimationUtils.loadAnimation(Apps.this, R.anim.mover);
        layout.setAnimation(anim);
        fillApps();
        showPos(lastPage);

    }

    /**
     * Counts launches in the "adcount" entry of Datas. A stored value of "null" is treated as
     * unset and stored as 0. Otherwise the count goes up by one: below 10 it is stored, and on
     * reaching 10 it resets to 0 and either shows the interstitial if one is loaded or requests
     * one. Starting from 0, the tenth launch shows the ad. A non-numeric value makes parseInt
     * throw, and the empty catch leaves the entry unchanged.
     */
    public void tryAd(){
        String adCount = datas.getData("adcount");
        if(adCount.equals("null")){
            // Each update deletes the entry before creating it again, which replaces the stored
            // value.
            datas.delete("adcount");
            datas.createEntry("adcount","0");
        }
        else {
            try{
                int x = Integer.parseInt(adCount);
                if(++x<10){
                    datas.delete("adcount");
                    datas.createEntry("adcount", ""+x);
                }
                else{
                    datas.delete("adcount");
                    datas.createEntry("adcount","0");

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    else{
                        loadAd();
                    }

                }
            }
            catch (Exception e){

            }
        }
    }

    /**
     * Requests an interstitial for the unit set in onCreate; tryAd shows it only when isLoaded
     * reports true on a later threshold.
     */
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showPos(int lastPage) {
        // Shown 1-based as "page/lastPage+1".
        textViewPos.setText((pos + 1) + "/" + (lastPage + 1));
    }

    @Override
    public void onBackPressed() {
        // Back starts Home rather than calling super, so this activity is not finished here.
        startActivity(new Intent(Apps.this,Home.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Datas opened in init.
        datas.close();
    }

}
