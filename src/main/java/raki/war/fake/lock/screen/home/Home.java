/*
 * Shows a PIN pad lock screen with the current time and date, and acts on what the user enters.
 * Digit taps build pin as a string. Done looks the pin up in Datas to open the app grid, the
 * settings screen or a stored shortcut, and a long press on a digit launches the speed-dial entry
 * stored for that digit. tryAd counts launches toward an ad as in Apps, and askRate counts resumes
 * toward a rate prompt. A package-change receiver finishes the Apps screen through its static
 * context, so its list is rebuilt on the next open.
 */
package raki.war.fake.lock.screen.home;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import raki.war.fake.lock.screen.Datas;
import raki.war.fake.lock.screen.Extra;
import raki.war.fake.lock.screen.R;
import raki.war.fake.lock.screen.settings.Conf;
import raki.war.fake.lock.screen.settings.shortcut.Data;
import raki.war.fake.lock.screen.settings.shortcut.ShortCut;

public class Home extends Activity {

    TextView tOne,tTwo,tThree,tFour,tFive,tSix,tSeven,tEight,tNine,tZero;
    TextView tClear,tDone,tHelp,tTime,tDate;

    LinearLayout layout;
    LinearLayout layoutEntered;
    TextView[] textViews;
    Datas datas;
    /**
     * Digits entered so far, as text. It is shown in tHelp as it grows and cleared by Clear and by
     * onPause.
     */
    String pin;
    InterstitialAd mInterstitialAd;
    /**
     * Kept so onDestroy can unregister the receiver registered in onCreate.
     */
    BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock);

        MobileAds.initialize(this, getResources().getString(R.string.appId));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.adId));
        // Requested at start, so an interstitial may already be loaded when tryAd first reaches
        // its threshold.
        loadAd();

        init();

        registerPackageReceiver();
    }

    private void init() {

        datas = new Datas(this);

        tOne = findViewById(R.id.textview_1);
        tTwo = findViewById(R.id.textview_2);
        tThree = findViewById(R.id.textview_3);
        tFour = findViewById(R.id.textview_4);
        tFive = findViewById(R.id.textview_5);
        tSix = findViewById(R.id.textview_6);
        tSeven = findViewById(R.id.textview_7);
        tEight = findViewById(R.id.textview_8);
        tNine = findViewById(R.id.textview_9);
        tZero = findViewById(R.id.textview_0);

        tDate = findViewById(R.id.textview_date);
        tTime = findViewById(R.id.textview_time);
        tHelp = findViewById(R.id.textview_help);
        tDone = findViewById(R.id.textview_done);
        tClear = findViewById(R.id.textview_clear);

        layoutEntered = findViewById(R.id.layout_entered);
        layout = findViewById(R.id.linearlayout_lock);

        // Digit tiles in the order 1 to 9, then 0; click reads each tile's own text, not its array
        // position.
        textViews = new TextView[]{tOne,tTwo,tThree,tFour,tFive,tSix,tSeven,tEight,tNine,tZero};

        tDone.setVisibility(View.VISIBLE);

        pin = "";

        datas.open();
        setTime();
        click();

        // When "pin" reads as "null" the screen shows a message and finishes; setTime and click
        // have already run by then.
        if(datas.getData("pin").equals("null")){
            Extra.print(this,"Please open 'my launcher' and set PIN to use this launcher");
            finish();
        }
    }

    private void click() {

        for(final TextView tView:textViews){
            tView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Animation myAnim = AnimationUtils.loadAnimation(Home.this, R.anim.bounce);
                    MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2,20);
                    myAnim.setInterpolator(interpolator);

                    tView.startAnimation(myAnim);

                    // The tile text must parse as an integer. Appending x to the string keeps
                    // leading zeros, so 0 then 7 gives "07".
                    int x = Integer.parseInt(tView.getText().toString());
                    pin+=x;
                    tHelp.setText(pin);
                }
            });
            tView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    int x = Integer.parseInt(tView.getText().toString());
                    try {
                        // tryAd runs only when doSpeed returns without throwing; a missing or
                        // malformed speed entry ends in the empty catch with nothing launched.
                        doSpeed(x);
                        tryAd();
                    }
                    catch (Exception e){

                    }
                    return true;
                }
            });
        }

        tClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(tHelp!=null)
                    tHelp.setText("");
                pin = "";

                Animation myAnim = AnimationUtils.loadAnimation(Home.this, R.anim.bounce);
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2,20);
                myAnim.setInterpolator(interpolator);

                tClear.setAnimation(myAnim);
            }
        });

        tDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation myAnim = AnimationUtils.loadAnimation(Home.this, R.anim.bounce);
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2,20);
                myAnim.setInterpolator(interpolator);

                tDone.setAnimation(myAnim);

                // process runs before tryAd, so the target activity is started before the counter
                // is updated.
                process();
                tryAd();
            }
        });

    }

    /**
     * Digit 0 maps to slot 10, so the entries read are "speed1" to "speed10". Each holds a JSON
     * object whose "type" is "app" or "call"; any other type does nothing. getString throws
     * JSONException when a field is absent, so the "label" and "name" reads also require those
     * fields.
     */
    private void doSpeed(int x) throws JSONException {
        if(x==0){
            x=10;
        }

        JSONObject jsonObject = new JSONObject(datas.getData("speed"+x));
        String type = jsonObject.getString("type");
        if(type.equals("app")){
            String pack = jsonObject.getString("package");
            jsonObject.getString("label");
            // Same dialer rule as Apps: a package name containing "android.contacts" opens
            // ACTION_DIAL.
            if(pack.contains("android.contacts")){
                startActivity(new Intent(Intent.ACTION_DIAL));
            }
            else{
                Intent i =
                        getPackageManager().getLaunchIntentForPackage(pack);
                startActivity(i);
            }
        }
        else if(type.equals("call")){
            String number = jsonObject.getString("number");
            jsonObject.getString("name");
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            try {
                // Without CALL_PHONE the call is not placed. On API 23 and up the permission is
                // requested with code 1, and on every API level the method returns, so the user
                // has to long-press again after granting.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                    return;
                }
            }
            catch (Exception e){

            }
            startActivity(intent);
        }

    }

    /**
     * The key that Datas.getKey returns for the entered pin picks the target: "apppin" opens Apps,
     * "pin" opens Conf with the extra from=home, and anything else goes to checkShortCut.
     */
    private void process() {
        String key = datas.getKey(pin);
        if(key.equals("apppin")){
            startActivity(new Intent(Home.this,Apps.class));
        }
        else if(key.equals("pin")){
            startActivity(new Intent(Home.this,Conf.class).putExtra("from","home"));
        }
        else{
            checkShortCut();
        }
    }

    /**
     * Formats the moment of the call in the default locale: 12-hour time with an AM/PM marker, and
     * day-month-year with an abbreviated month name. It runs only from init and onResume, so the
     * shown time does not tick while the screen stays visible.
     */
    private void setTime() {
        Calendar calendar = Calendar.getInstance();
        Date d = new Date(calendar.getTimeInMillis());

        if(tTime!=null){
            SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
            tTime.setText(format.format(d));
        }

        if(tDate!=null){
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
            tDate.setText(format.format(d));
        }

    }

    /**
     * Listens for package added, install and removed broadcasts; the "package" data scheme lets
     * these package-URI intents match. On any of them the Apps screen is finished through
     * Apps.context, so a fresh instance reloads the list next time. The catch covers Apps.context
     * being null or not an Activity.
     */
    public void registerPackageReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addDataScheme("package");
        registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    ((Activity)Apps.context).finish();
                }
                catch (Exception e){}
            }
        }, intentFilter);


    }

    /**
     * Same counter logic as Apps.tryAd, over the same "adcount" key and the same threshold of 10.
     */
    public void tryAd(){
        String adCount = datas.getData("adcount");
        if(adCount.equals("null")){
            datas.delete("adcount");
            datas.createEntry("adcount","0");
        }
        else{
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

    @Override
    protected void onResume() {
        super.onResume();
        // askRate runs first. Any exception from it or from setTime, such as parsing a non-numeric
        // count, is swallowed, and the hint is then not reset.
        try{
            askRate();
            setTime();
            if(tHelp!=null)
                tHelp.setText("Enter the pin to open");
        }
        catch (Exception e){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(tHelp!=null)
            tHelp.setText("");
        // Leaving the screen drops a partly entered pin, so on return entry starts from empty.
        pin = "";
    }

    /**
     * Runs only while "rate" is unset. A missing "ratecount" is stored as 0 and no dialog is
     * shown. Otherwise each call counts up by one; the dialog appears only when the stored count
     * plus one reaches 100, and that resets the count to 0.
     */
    private void askRate() {
        if(datas.getData("rate").equals("null")){
            String rateCount = datas.getData("ratecount");
            if(rateCount.equals("null")){
                datas.delete("ratecount");
                datas.createEntry("ratecount","0");
                return;
            }
            else{
                // For example, a stored 99 gives 100, so the count resets to 0 and the dialog
                // below is shown; a stored 5 becomes 6 and the method returns.
                if((Integer.parseInt(rateCount)+1)>=100){
                    datas.delete("ratecount");
                    datas.createEntry("ratecount","0");
                }
                else {
                    datas.delete("ratecount");
                    datas.createEntry("ratecount",""+(Integer.parseInt(rateCount)+1));
                    return;
                }
            }
        }
        else
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate");
        builder.setMessage("Can you please rate us 5 stars?");

        builder.setPositiveButton("Rate 5 stars", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
                startActivity(browserIntent);
                // Both rate buttons store "rate" as "rated", so askRate returns at once from then
                // on; "Rate later" only dismisses, and counting starts again from 0.
                datas.delete("rate");
                datas.createEntry("rate","rated");
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Rate 1 stars", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                datas.delete("rate");
                datas.createEntry("rate","rated");
                dialog.dismiss();

            }
        });

        builder.setNeutralButton("Rate later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate and closes datas, then finishes any Apps screen
        // still open.
        unregisterReceiver(receiver);
        datas.close();

        try{
            ((Activity)Apps.context).finish();
        }
        catch (Exception e){}
    }

    /**
     * Parses the "shortcuts" entry as a JSON array and asks Data for the shortcut matching pin.
     * Its value is itself JSON: a "call" needs "number" and an "app" needs "package". Any failure,
     * such as bad JSON, a missing field or a null shortcut, lands in the empty catch and nothing
     * happens.
     */
    private void checkShortCut() {
        try {
            JSONArray array = new JSONArray(datas.getData("shortcuts"));
            Data data = new Data(array);
            ShortCut shortCut = data.getShortCut(pin);
            String type = shortCut.getType();
            JSONObject jsonObject = new JSONObject(shortCut.getValue());
            if (type.equals("call")) {
                String num = jsonObject.getString("number");
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                if (ActivityCompat.checkSelfPermission(Home.this, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // Without CALL_PHONE this only requests it with code 100; the call is placed
                    // only when the pin is entered again after the permission is granted.
                    ActivityCompat.requestPermissions(Home.this, new String[]{Manifest.permission.CALL_PHONE}, 100);

                } else {
                    startActivity(callIntent);
                }
            } else if (type.equals("app")) {
                String packageName = jsonObject.getString("package");
                Intent i =
                        getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(i);
            }
        }
        catch (Exception e){

        }
    }

}
