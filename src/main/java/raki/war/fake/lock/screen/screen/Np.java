/*
 * Runs a four-digit PIN pad that either unlocks against the PIN stored in Datas or, when launched
 * with type "new", records a new PIN once it has been typed twice. Each digit tap appends to pin
 * and reveals one more entry dot, and the fourth tap calls checkPin. checkPin reads the current
 * help text as its mode, so the exact strings set by intentType and by checkPin itself choose
 * between plain unlock, first entry and confirmation and must match across both methods.
 */
package raki.war.fake.lock.screen.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import raki.war.fake.lock.screen.Datas;
import raki.war.fake.lock.screen.R;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class Np extends Activity
{
    TextView tDate,tTime,tHelp,tOne,tTwo,tThree,tFour,tFive,tSix,tSeven,tEight,tNine,tZero,tEntOne,tEntTwo,tEntThree,tEntFour;

    LinearLayout layoutEntered;

    TextView[] textViews;
    /**
     * pin is the digits typed so far as text, cPin holds the first entry of a new PIN while it is
     * being confirmed, and type is the launch mode from the intent.
     */
    String pin,cPin,type;
    Datas datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the overlay keypad layout as a normal activity content view, so it also supplies
        // the entry dots and their container.
        setContentView(R.layout.lock);
        init();
        intentType();
    }

    private void init() {
        datas=new Datas(this);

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

        tEntOne = findViewById(R.id.textview_entered1);
        tEntTwo = findViewById(R.id.textview_entered2);
        tEntThree = findViewById(R.id.textview_entered3);
        tEntFour = findViewById(R.id.textview_entered4);

        layoutEntered=findViewById(R.id.layout_entered);

        textViews=new TextView[] {tOne,tTwo,tThree,tFour,tFive,tSix,tSeven,tEight,tNine,tZero};

        // Both start empty so the first tap yields a one-character pin and the dot switch begins
        // at case 1.
        pin="";
        cPin="";
        click();
        // Opened before any tap can arrive, because checkPin reads from Datas on the fourth digit.
        datas.open();
        setTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        datas.close();
    }

    private void click()
    {
        for(final TextView tView: textViews)
        {
            tView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    tHelp.setVisibility(View.GONE);
                    layoutEntered.setVisibility(View.VISIBLE);

                    // The digit comes from the key's label, so the key order in textViews does not
                    // matter.
                    int x=Integer.parseInt(tView.getText().toString());

                    // String concatenation appends the digit's character, for example "12" plus 3
                    // gives "123"; pin's length then drives the dot switch.
                    pin=pin+x;
                    // Each digit reveals one entry dot, and the fourth digit also runs the check,
                    // which clears the entry unless the screen closes.
                    switch (pin.length())
                    {
                        case 1:
                            tEntOne.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            tEntTwo.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            tEntThree.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            tEntFour.setVisibility(View.VISIBLE);
                            checkPin();
                            break;
                    }

                }
            });
        }
    }

    private void checkPin()
    {
        String pass=datas.getData("pin");

        // A match with the stored PIN closes the screen in every mode, including while a new PIN
        // is being entered.
        if (pass.equals(pin))
        {
            //Right Password
            finish();
        } else {

            // The first full entry of a new PIN is kept in cPin and the pad is cleared for the
            // confirmation pass.
            if (tHelp.getText().toString().equals("Enter new PIN"))
            {
                cPin=pin;
                pin="";

                //Make all the textview inv
                tEntOne.setVisibility(View.GONE);
                tEntTwo.setVisibility(View.GONE);
                tEntThree.setVisibility(View.GONE);
                tEntFour.setVisibility(View.GONE);

                tHelp.setVisibility(View.VISIBLE);
                layoutEntered.setVisibility(View.GONE);
                tHelp.setText("Confirm PIN");


            } else if (tHelp.getText().toString().equals("Confirm PIN") || tHelp.getText().toString().equals("Wrong Combination. Confirm with correct PIN")) {

                // Confirmation succeeds only when both four-digit entries are the same string; the
                // stored value is then replaced by deleting the key and recreating it.
                if (cPin.equals(pin))
                {
                    //delete the original pin
                    datas.delete("pin");
                    datas.createEntry("pin",pin);
                    finish();
                } else {

                    // A mismatch keeps cPin, so the user only has to retype the confirmation, not
                    // the first entry.
                    pin="";

                    //Make all the textview inv
                    tEntOne.setVisibility(View.GONE);
                    tEntTwo.setVisibility(View.GONE);
                    tEntThree.setVisibility(View.GONE);
                    tEntFour.setVisibility(View.GONE);

                    tHelp.setVisibility(View.VISIBLE);
                    layoutEntered.setVisibility(View.GONE);
                    tHelp.setText("Wrong Combination. Confirm with correct PIN");
                }
            } else {
                // A wrong PIN is cleared so the next four taps are a fresh try.
                pin="";
                tEntOne.setVisibility(View.GONE);
                tEntTwo.setVisibility(View.GONE);
                tEntThree.setVisibility(View.GONE);
                tEntFour.setVisibility(View.GONE);
                tHelp.setVisibility(View.VISIBLE);
                layoutEntered.setVisibility(View.GONE);
            }
        }
    }

    private void intentType() {
        // Only the exact value "new" starts the set-PIN flow; any other value gives the plain
        // unlock prompt.
        type=getIntent().getStringExtra("type");
        if (type.equals("new"))
        {
            tHelp.setText("Enter new PIN");
            // Points at the help text to explain the two-step entry; the state listener has no
            // body, so the prompt has no effect on the PIN logic.
            new MaterialTapTargetPrompt.Builder(Np.this)
                    .setTarget(tHelp)
                    .setPrimaryText("Please enter new PIN")
                    .setSecondaryText("Enter it again to confirm the PIN")
                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        }
                    })
                    .show();
        } else {

            tHelp.setText("Enter PIN");
        }
    }

    /**
     * Stamps the time once when the pad is set up; the shown time is not refreshed afterwards.
     */
    private void setTime()
    {
        Calendar calendar= Calendar.getInstance();
        Date date=new Date(calendar.getTimeInMillis());
        if (tTime!=null)
        {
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
    public void onBackPressed() {

        // Back sends the user to the home screen as a new task before the activity finishes,
        // instead of returning to whatever was open underneath.
        Intent i=new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        super.onBackPressed();
    }


}
