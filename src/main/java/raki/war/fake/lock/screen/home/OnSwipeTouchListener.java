/*
 * Turns touches on a view into left or right swipe callbacks. onTouch hands every event to a
 * GestureDetector, and its fling handler decides whether the gesture was a horizontal swipe and in
 * which direction. Subclasses override onSwipeLeft and onSwipeRight; both do nothing by default.
 */
package raki.war.fake.lock.screen.home;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a horizontal swipe on the view it listens to; the user overrides onSwipeLeft and
 * onSwipeRight.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the down event, so the view keeps sending the rest of the
                // gesture and a fling can be seen.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                // A fling counts only if it is more across than up or down, at least 100 px across
                // and at least 100 px/s across. For example, dx -250 with dy 10 counts as a left
                // swipe.
                if (Math.abs(dx) < Math.abs(e2.getY() - e1.getY()) || Math.abs(dx) < SWIPE_DISTANCE
                        || Math.abs(velocityX) < SWIPE_VELOCITY) {
                    return false;
                }
                if (dx > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
