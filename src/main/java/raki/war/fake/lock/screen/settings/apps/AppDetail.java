/*
 * Holds a launcher entry's label, package name and icon for display.
 */
package raki.war.fake.lock.screen.settings.apps;

import android.graphics.drawable.Drawable;

public class AppDetail {
    CharSequence label;
    CharSequence name;
    Drawable icon;
}
