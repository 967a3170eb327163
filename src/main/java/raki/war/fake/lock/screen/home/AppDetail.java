/*
 * Holds two CharSequence values and a Drawable icon, package-private.
 */
package raki.war.fake.lock.screen.home;

import android.graphics.drawable.Drawable;

public class AppDetail {
    CharSequence label;
    CharSequence name;
    Drawable icon;
}
