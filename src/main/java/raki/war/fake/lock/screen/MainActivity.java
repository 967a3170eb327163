/*
 * Runs the set-up screen for the lock: on create it stops a running MyService, opens Datas and
 * fills the toggle and two number fields from stored values. The toggle writes or removes the
 * "lock" flag. The save button validates both fields, stores them under "sum" and "mustneed" and
 * shows a worked unlock example from SumSplitter.split. On Android M and later, each resume sends
 * the user to the overlay permission settings while that permission is missing. Stopping starts
 * MyService again, and destroying closes the database opened in onCreate.
 */
package raki.war.fake.lock.screen;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import info.hoang8f.widget.FButton;

import raki.war.fake.lock.screen.screen.Lock;

public class MainActivity extends Activity {
    FButton save;
    TextView exampleTitleView, exampleView;
    EditText sumText, mustText;
    Datas datas;
    SumSplitter splitter;
    LinearLayout layout;
    ToggleSwitch aSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // MyService.context is null unless the service runs; a running lock service is stopped
        // while the lock is set up.
        if (MyService.context != null){
            // The cast assumes MyService.context holds the running Service instance itself.
            Service service = (Service) MyService.context;
            service.stopSelf();
        }

        save = findViewById(R.id.button_save);
        sumText = findViewById(R.id.input_sum);
        mustText = findViewById(R.id.input_must);
        exampleTitleView = findViewById(R.id.textview_example_title);
        exampleView = findViewById(R.id.textview_example);
        layout = findViewById(R.id.linearlayout_data);
        aSwitch = findViewById(R.id.toggleSwitch);

        splitter = new SumSplitter(MainActivity.this);

        datas = new Datas(this);
        // The database must be open before init, which reads the stored "lock", "sum" and
        // "mustneed" values.
        datas.open();

        init();

        aSwitch.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int currentChecked, boolean checkedState) {

                // Position 0 means off and only deletes the "lock" row, so getData later returns
                // "null" and init shows the switch off. Position 1 deletes before creating because
                // createEntry alone could add a second "lock" row.
                if (currentChecked == 0) {
                    datas.delete("lock");
                    layout.setVisibility(View.INVISIBLE);
                    layout.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_up));
                } else {
                    datas.delete("lock");
                    datas.createEntry("lock", "true");
                    layout.setVisibility(View.VISIBLE);
                    layout.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_down));
                }

            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // error() returns true when a field was flagged, so saving happens only when both
                // fields parse as int.
                if (!error()) {
                    datas.delete("sum");
                    datas.createEntry("sum", sumText.getText().toString());
                    datas.delete("mustneed");
                    datas.createEntry("mustneed", mustText.getText().toString());

                    // The sum and must values stored just above are parsed again here. For
                    // example, sum 25 and must 7 leave 18, which digit 9 reaches in two presses,
                    // so split returns "9,2,7". Sum 20 and must 3 leave 17, so split returns
                    // "9,1,8,3".
                    String value = splitter.split(Integer.parseInt(sumText.getText().toString()), Integer.parseInt(mustText.getText().toString()));
                    setExample(value);
                }
            }
        });
    }

    private void init() {
        // getData returns the literal "null" when no row exists, so only an exact stored "true"
        // turns the switch on.
        if (datas.getData("lock").equals("true")) {
            aSwitch.setCheckedTogglePosition(1);
            layout.setVisibility(View.VISIBLE);
            layout.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_down));
        } else {
            aSwitch.setCheckedTogglePosition(0);
            layout.setVisibility(View.GONE);
            layout.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_up));
        }

        // If either stored number is missing, the prompt text replaces the example, and any stored
        // field is still restored.
        if (datas.getData("sum").equals("null")) {
            exampleView.setText("Please enter sum and must need value");
        } else {
            sumText.setText(datas.getData("sum"));
        }

        if (datas.getData("mustneed").equals("null")) {
            exampleView.setText("Please enter sum and must need value");
        } else {
            mustText.setText(datas.getData("mustneed"));
        }


    }

    /**
     * Returns true when an error was shown. mustText is checked first, and a non-numeric must
     * value returns at once, so only one field is flagged per click. Integer.parseInt also rejects
     * text like "1.5" and values outside the int range.
     */
    private boolean error() {
        boolean pass = true;
        if (mustText.getText().toString() == null) {
            mustText.setError("Please enter sum");
            mustText.requestFocus();
        } else if (mustText.getText().toString().length() < 1) {
            mustText.setError("Please enter sum");
            mustText.requestFocus();
        } else {
            try {
                Integer.parseInt(mustText.getText().toString());
            } catch (Exception e) {
                mustText.setError("Please enter only numbers");
                mustText.requestFocus();
                return pass;
            }

            if (sumText.getText().toString() == null) {
                sumText.setError("Please enter sum");
                sumText.requestFocus();
            } else if (sumText.getText().toString().length() < 1) {
                sumText.setError("Please enter sum");
                sumText.requestFocus();
            } else {
                try {
                    Integer.parseInt(sumText.getText().toString());
                    pass = false;
                } catch (Exception e) {
                    sumText.setError("Please enter only numbers");
                    sumText.requestFocus();
                }
            }
        }
        return pass;
    }

    /**
     * s comes from SumSplitter.split: three parts are digit, repeats, must; four parts are digit,
     * repeats, extra digit, must.
     */
    private void setExample(String s) {
        exampleTitleView.setVisibility(View.VISIBLE);
        exampleView.setVisibility(View.VISIBLE);
        exampleTitleView.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.mover));
        exampleView.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.movel));
        String desc = "Press numbers in the lock screen until you get the summation you entered. Atleast once you need to press the 'must need' number before getting the summation." +
                "\nNote:You need to use only single digit numbers as the combination." +
                "\n\nFor example,\n\n";

        // Three parts mean no extra digit is needed, and four parts add the extra digit before the
        // must digit.
        String[] parts = s.split(",");

        if (parts.length == 3) {
            // The repeat count is 0 when sum minus must is 0 or negative. For example, sum 7 and
            // must 7 give "0,0,7", so only the must digit is pressed.
            if (getInt(parts[1]) == 0) {
                exampleView.setText(desc + "You can press " + parts[2] + " once to unlock the device. Poor value please change");
            } else {
                exampleView.setText(desc + "You can press " + parts[0] + " " + parts[1] + "time(s) and then press " + parts[2] + " once to unlock the device.");
            }
        } else {
            if (getInt(parts[1]) == 0) {
                exampleView.setText(desc + "You can press " + parts[2] + " once and " + parts[3] + "once to unlock the device.");
            } else {
                exampleView.setText(desc + "You can press " + parts[0] + " " + parts[1] + "time(s), then press " + parts[2]
                        + " once and then press " + parts[3] + " once to unlock the device.");
            }
        }
    }

    private int getInt(String text) {
        return Integer.parseInt(text);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Settings.canDrawOverlays exists only from API 23; before that the overlay permission is
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The settings page opens on every resume until the permission is granted.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivity(intent);

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.testMenu) {
            // Starts Lock with the boolean extra "test" set to true.
            startActivity(new Intent(MainActivity.this, Lock.class).putExtra("test", true));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Arms the lock again once the user leaves the set-up screen.
        startService(new Intent(this, MyService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper that was opened in onCreate; datas is not reopened afterwards.
        datas.close();
    }
}
