/*
 * Holds single shared interpolator instances so animations can reuse them rather than build new
 * ones; the curve each field gives is the one of its declared type.
 */
package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public final class Interpolators {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final FastOutSlowInInterpolator easeInOutInterpolator = new FastOutSlowInInterpolator();
    /**
     * This field holds a FastOutLinearInInterpolator, which accelerates from rest, and
     * bounceInterpolator below holds a LinearOutSlowInInterpolator, which decelerates to rest.
     */
    public static final FastOutLinearInInterpolator overshootInterpolator = new FastOutLinearInInterpolator();
    public static final LinearOutSlowInInterpolator bounceInterpolator = new LinearOutSlowInInterpolator();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
