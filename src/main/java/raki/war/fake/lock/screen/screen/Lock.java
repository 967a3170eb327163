/*
 * Shows a keypad as a system overlay window that closes once the digits tapped add up exactly to a
 * stored total, and only if a stored required digit was among them. onCreate reads both targets
 * from Datas, makeFull builds and attaches the overlay and wires each key through implementClick,
 * and setTime stamps the clock. Tap progress lives in sum and mustClicked and resets on any wrong
 * attempt. Because the view is added to the application WindowManager rather than the activity,
 * onDestroy must remove it, and a launch with the "test" extra also removes it on back.
 */
package raki.war.fake.lock.screen.screen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import raki.war.fake.lock.screen.Datas;
import raki.war.fake.lock.screen.R;

public class Lock extends AppCompatActivity
{
    WindowManager winManager;
    WindowManager.LayoutParams localLayoutParams;
    View wrapperview;
    TextView tDate,tTime,tHelp,tOne,tTwo,tThree,tFour,tFive,tSix,tSeven,tEight,tNine,tZero;
    TextView[] allText;
    Datas datas;
    /**
     * sumD is the target total and mustD the digit that must be tapped at least once; sum is the
     * running total of the current attempt.
     */
    int sumD,mustD,sum;
    /**
     * Stays true from the tap of mustD until the attempt is reset, however many taps follow.
     */
    boolean mustClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Opened here and closed in onDestroy, so it stays open for the activity's whole life.
        datas=new Datas(this);
        datas.open();

        // A missing or non-numeric stored value makes parseInt throw, and the activity is told to
        // finish.
        try {
            //Data Initialization
            sumD=Integer.parseInt(datas.getData("sum"));
            mustD=Integer.parseInt(datas.getData("mustneed"));

        } catch (Exception e) {

            this.finish();
        }
        makeFull();

        sum=0;
        mustClicked=false;
    }

    public void makeFull()
    {
        // Android O and later need TYPE_APPLICATION_OVERLAY for app-drawn overlays; older releases
        // use TYPE_SYSTEM_ERROR to sit above other windows.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            localLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else
        {
            localLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        localLayoutParams.gravity = Gravity.BOTTOM;
        winManager=(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater layoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view goes straight into its own window via addView
        // rather than into the activity layout.
        wrapperview=layoutInflater.inflate(R.layout.lock,null);

        tDate = wrapperview.findViewById(R.id.textview_date);
        tTime = wrapperview.findViewById(R.id.textview_time);
        tHelp = wrapperview.findViewById(R.id.textview_help);

        tOne = wrapperview.findViewById(R.id.textview_1);
        tTwo = wrapperview.findViewById(R.id.textview_2);
        tThree = wrapperview.findViewById(R.id.textview_3);
        tFour = wrapperview.findViewById(R.id.textview_4);
        tFive = wrapperview.findViewById(R.id.textview_5);
        tSix = wrapperview.findViewById(R.id.textview_6);
        tSeven = wrapperview.findViewById(R.id.textview_7);
        tEight = wrapperview.findViewById(R.id.textview_8);
        tNine = wrapperview.findViewById(R.id.textview_9);
        tZero = wrapperview.findViewById(R.id.textview_0);

        // Each key's value comes from its label text, not its position here, so this order only
        // sets the order listeners are attached.
        allText=new TextView[] {tOne,tTwo,tThree,tFour,tFive,tSix,tSeven,tEight,tNine,tZero};

        implementClick();

        // Listeners are attached before the view goes on screen so no tap can arrive unhandled.
        winManager.addView(wrapperview, localLayoutParams);

        setTime();
    }

    private void implementClick()
    {
        for (TextView viewText: allText)
        {
             viewText.setOnClickListener(new View.OnClickListener()
             {
                 @Override
                 public void onClick(View view)
                 {
                     //Hide the Help text
                     helpVisibility(false);
                     //Get the touched number
                     int num=Integer.parseInt(viewText.getText().toString());
                     //Sum the number
                     sum=sum+num;

                     //Check the must need value is there or not in typed
                     if (num==mustD)
                     {
                        mustClicked=true;
                     }
                     //Check whether the sum is more than of actual sum
                     if (sum>sumD)
                     {
                        sum=0;
                        mustClicked=false;
                        //Show the wrong password notification
                        helpVisibility(true);
                        //Show the wrong message
                        tHelp.setText("Wrong password!Try Again!!");

                     } else if (sum==sumD && !mustClicked) {

                         sum=0;
                         mustClicked=false;
                         //Show the wrong password notification
                         helpVisibility(true);
                         //Show the wrong message
                         tHelp.setText("Wrong password!Try Again!!");

                     } else if (sum==sumD) {

                         //Correct Password.Close the lock screen
                         Lock.this.finish();
                    }
                 }
             });
        }
    }

    @Override
    public void onBackPressed() {

        // Only a launch carrying the "test" extra removes the overlay on back; otherwise back
        // leaves it in place until onDestroy.
        if (this.getIntent().getBooleanExtra("test",false))
        {
            if (wrapperview!=null && winManager !=null)
            {
                try {
                    winManager.removeView(wrapperview);

                } catch (Exception e) {

                }
            }
        }
        super.onBackPressed();
    }

    /**
     * GONE rather than INVISIBLE, so the help text gives up its layout space while hidden.
     */
    private void helpVisibility(boolean visible)
    {
        if (visible)
        {
            tHelp.setVisibility(View.VISIBLE);
        } else {
            tHelp.setVisibility(View.GONE);
        }
    }
    /**
     * Writes the time once per call; the text is not updated while shown and is only refreshed
     * again from onResume.
     */
    private void setTime()
    {
        Calendar calendar= Calendar.getInstance();
        Date date=new Date(calendar.getTimeInMillis());
        if (tTime!=null)
        {
            // "hh" gives a 12-hour clock, paired with "a" for the AM/PM marker.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("hh:mm a");
            tTime.setText(simpleDateFormat.format(date));
        }
        if (tDate!=null)
        {
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MMM-yyyy");
            tDate.setText(simpleDateFormat.format(date));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTime();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The removal is wrapped because the view may already have been removed on back in test
        // mode, and a second removeView throws.
        if (wrapperview!=null && winManager !=null)
        {
            try
            {
                winManager.removeView(wrapperview);

            } catch (Exception e) {

            }
        }
        datas.close();

    }
}
