package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolator.BounceInterpolator2;
import interpolator.EaseInOutInterpolator;
import interpolator.OvershootInterpolator;

/**
 * Shared instances let animations reuse these interpolators instead of creating new ones each
 * time.
 */
public final class Interpolators {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final EaseInOutInterpolator easeInOutInterpolator = new EaseInOutInterpolator();
    public static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
    public static final BounceInterpolator2 bounceInterpolator = new BounceInterpolator2();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
