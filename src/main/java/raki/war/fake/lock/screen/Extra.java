package raki.war.fake.lock.screen;

import android.content.Context;
import android.widget.Toast;

public class Extra {

    /**
     * Shows the message to the user as a long toast.
     */
    public static void print(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
