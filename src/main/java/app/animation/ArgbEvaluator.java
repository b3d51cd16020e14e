/*
 * Blends two packed ARGB colour ints for an animator: colour channels are decoded with gamma 2.2,
 * every channel including alpha is interpolated by the animation fraction, and the colour channels
 * are re-encoded with 1/2.2 before being repacked.
 */
package app.animation;

import android.animation.TypeEvaluator;

import com.google.android.material.math.MathUtils;

public final class ArgbEvaluator implements TypeEvaluator {
    /**
     * Shared instance; evaluate keeps no state between calls, so one object can serve every
     * animator.
     */
    public static final ArgbEvaluator instance = new ArgbEvaluator();

    @Override // android.animation.TypeEvaluator
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        // Color channels are blended in linear space (gamma 2.2) and converted back afterwards
        int startInt = ((Integer) startValue).intValue();
        // Alpha stays in plain 0..1 space and is interpolated without the gamma step.
        float startA = ((startInt >> 24) & 255) / 255.0f;
        float startR = (float) Math.pow(((startInt >> 16) & 255) / 255.0f, 2.2d);
        float startG = (float) Math.pow(((startInt >> 8) & 255) / 255.0f, 2.2d);
        float startB = (float) Math.pow((startInt & 255) / 255.0f, 2.2d);
        int endInt = ((Integer) endValue).intValue();
        float endA = ((endInt >> 24) & 255) / 255.0f;
        float endR = (float) Math.pow(((endInt >> 16) & 255) / 255.0f, 2.2d);
        float endG = (float) Math.pow(((endInt >> 8) & 255) / 255.0f, 2.2d);
        float endB = (float) Math.pow((endInt & 255) / 255.0f, 2.2d);
        float startA2 = MathUtils.lerp(startA, endA, fraction);
        float startR2 = MathUtils.lerp(startR, endR, fraction);
        float startG2 = MathUtils.lerp(startG, endG, fraction);
        float startB2 = MathUtils.lerp(startB, endB, fraction);
        // 0.4545... is 1/2.2, which undoes the decode; blending black and white at fraction 0.5
        // gives a linear 0.5, which becomes about 0.73 and rounds to channel value 186.
        float red = (float) Math.pow(startR2, 0.45454545454545453d);
        float green = (float) Math.pow(startG2, 0.45454545454545453d);
        float blue = (float) Math.pow(startB2, 0.45454545454545453d);
        return Integer.valueOf((Math.round(blue * 255.0f) << 0) | (Math.round(startA2 * 255.0f) << 24) | (Math.round(red * 255.0f) << 16) | (Math.round(green * 255.0f) << 8));
    }
}
