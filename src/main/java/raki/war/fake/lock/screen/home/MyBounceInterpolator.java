package raki.war.fake.lock.screen.home;

import android.view.animation.Interpolator;

/**
 * A damped oscillation around the end value: amplitude sets how fast the swing dies down and
 * frequency how many swings there are.
 */
public class MyBounceInterpolator implements Interpolator {
    private double amplitude;
    private double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
