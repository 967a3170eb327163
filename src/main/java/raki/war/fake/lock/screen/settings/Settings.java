/*
 * Shows the content_conf layout as its own activity, with no view binding or stored data.
 */
package raki.war.fake.lock.screen.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import raki.war.fake.lock.screen.R;

public class Settings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_conf);

    }
}
