/*
 * Runs the PIN part of the settings screen. It binds the two PIN fields, the save/edit button, the
 * section layout and the shared floating button from the Conf activity, and fills the fields from
 * Datas. It also wires the edit/save button and the section toggle switch. The Short and Speed
 * sections are built before init runs, because the toggle listener set in saveClick shows and
 * hides them. The code treats the stored string "null" as "no value saved".
 */
package raki.war.fake.lock.screen.settings;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;

import raki.war.fake.lock.screen.Datas;
import raki.war.fake.lock.screen.Extra;
import raki.war.fake.lock.screen.R;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

public class Base{

    /**
     * The same object as conf, held as a plain Activity for view lookups and for the prompt
     * builder.
     */
    Activity activity;
    EditText appsText,confText;
    Button save;
    ConstraintLayout layout;
    Conf conf;
    Short shortSection;
    Datas datas;
    Speed speed;
    FloatingActionButton addButton;

    /**
     * Short reads conf.datas while it is being built, so Conf must assign datas before it
     * constructs Base, which Conf.onCreate does by calling init first.
     */
    public Base(Conf conf, Datas datas) {
        activity = conf;
        this.conf = conf;
        this.datas = datas;
        shortSection = new Short(conf);
        speed = new Speed(conf,datas);
        init();
    }

    public void init() {
        appsText = activity.findViewById(R.id.input_openapps);
        confText = activity.findViewById(R.id.input_opensettings);
        save = activity.findViewById(R.id.button_savee);
        layout = activity.findViewById(R.id.constraint_settings);
        addButton = activity.findViewById(R.id.fab);

        dataInit();
        saveClick();
    }

    /**
     * Runs from init and again on every Conf.onResume, so the fields are refilled after Np or a
     * picker returns. While no app PIN is stored, the tap-target prompt on appsText appears on
     * every resume.
     */
    public void dataInit() {
        if (!datas.getData("pin").equals("null"))
            confText.setText(datas.getData("pin"));
        if (!datas.getData("apppin").equals("null"))
            appsText.setText(datas.getData("apppin"));
        else {
            new MaterialTapTargetPrompt.Builder(activity)
                    .setTarget(appsText)
                    .setPrimaryText("PIN used to open apps launcher")
                    .setSecondaryText("Please click edit button and set this PIN so that you can open apps launcher securely")
                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {

                        }
                    })
                    .setPromptBackground(new RectanglePromptBackground())
                    .setPromptFocal(new RectanglePromptFocal())
                    .show();
        }
    }

    private void saveClick() {

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPin, confPin;
                // The button label holds the mode. "edit" (in any case) unlocks both fields and
                // switches the label to SAVE; any other label means a save attempt.
                if (save.getText().toString().equalsIgnoreCase("edit")) {
                    appsText.setEnabled(true);
                    confText.setEnabled(true);
                    save.setText("SAVE");
                } else {
                    appPin = appsText.getText().toString();
                    confPin = confText.getText().toString();
                    if (appPin != null) {
                        if (appPin.isEmpty()) {
                            appsText.requestFocus();
                            appsText.setError("Don't leave empty");
                        }else if (!datas.getKey(appPin).equals("null") && !datas.getKey(appPin).equals("apppin")) {
                            Extra.print(activity, datas.getKey(appPin));
                            appsText.requestFocus();
                            appsText.setError("PIN already used to " + getWord(datas.getKey(appPin)));
                        } else {
                            // The app PIN is stored before the configuration PIN is checked. If
                            // confPin then fails a check, the new app PIN stays saved and both
                            // fields stay editable under the SAVE label.
                            datas.delete("apppin");
                            datas.createEntry("apppin", appPin);
                            if (confPin != null) {
                                if (confPin.isEmpty()) {
                                    confText.requestFocus();
                                    confText.setError("Don't leave empty");
                                } else if (confPin.length() != 4) {
                                    confText.requestFocus();
                                    confText.setError("Must be 4 numbers");
                                } else if (!datas.getKey(confPin).equals("null") && !datas.getKey(confPin).equals("pin")) {
                                    confText.requestFocus();
                                    confText.setError("PIN already used to " + getWord(datas.getKey(confPin)));
                                } else {
                                    datas.delete("pin");
                                    datas.createEntry("pin", confPin);
                                    // Only when both PINs are stored do the fields lock and the
                                    // label return to EDIT.
                                    appsText.setEnabled(false);
                                    confText.setEnabled(false);

                                    save.setText("EDIT");
                                }
                            }else {
                                confText.requestFocus();
                                confText.setError("Don't leave empty");
                            }
                        }

                    } else {
                        appsText.requestFocus();
                        appsText.setError("Don't leave empty");
                    }
                }
            }
        });
        // The switch belongs to Conf. Position 0 is this PIN section, 1 is shortcuts and 2 is
        // speed dial, and exactly one of the three is shown. Any other position changes nothing.
        conf.toggleSwitch.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                switch (position){
                    case 0:
                        // Order matters for the shared floating button: show() here hides it,
                        // Short.show() makes it visible, and Speed.show() hides it again.
                        show();
                        shortSection.hide();
                        speed.hide();
                        break;
                    case 1:
                        hide();
                        shortSection.show();
                        speed.hide();
                        break;
                    case 2:
                        hide();
                        shortSection.hide();
                        speed.show();
                        break;
                }
            }
        });
    }

    /**
     * Any key other than "apppin", such as "pin", gives the phrase "open Configuration".
     */
    private String getWord(String key) {
        return key.equals("apppin")?"open all apps":"open Configuration";
    }

    public void hide(){
        layout.setVisibility(View.GONE);
    }

    /**
     * The floating button is shared with the shortcut section, so it is hidden here, where it has
     * no action.
     */
    public void show()
    {
        layout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
    }
}
