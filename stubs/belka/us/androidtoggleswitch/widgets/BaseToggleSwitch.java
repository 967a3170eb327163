// Stand-in for the toggle switch library (not served here): a row of labelled positions, from the
// layout's android:entries, one checked at a time and shown apart by colour.
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private OnToggleSwitchChangeListener listener;

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] labels = array.getTextArray(0);
        array.recycle();
        for (int i = 0; labels != null && i < labels.length; i++) {
            final int position = i;
            TextView label = new TextView(context);
            label.setText(labels[i]);
            label.setGravity(Gravity.CENTER);
            label.setPadding(16, 24, 16, 24);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCheckedTogglePosition(position);
                    if (listener != null)
                        listener.onToggleSwitchChangeListener(position, true);
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setCheckedTogglePosition(0);
    }

    public void setCheckedTogglePosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            // This stub always uses the same fixed colours, whereas the library takes the active
            // and inactive background and text colours from layout attributes.
            label.setBackgroundColor(i == position ? Color.rgb(63, 81, 181) : Color.rgb(221, 221, 221));
            label.setTextColor(i == position ? Color.WHITE : Color.BLACK);
        }
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }
}
