// Stands in for florent37's AnimationBuilder: collects property animations of its views for the
// ViewAnimator it belongs to.
package app.animator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class PropertyAnimatorBuilder {
    public final ViewAnimator animator;
    public final View[] views;
    public final List<Animator> animators = new ArrayList<>();
    /** When set, the next values given to toValues are in dp and become pixels. */
    public boolean adjustNextValues;

    public PropertyAnimatorBuilder(ViewAnimator animator, View[] views) {
        this.animator = animator;
        this.views = views;
    }

    /** Animates the named float property of every view through the values. */
    public PropertyAnimatorBuilder addProperty(String propertyName, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, propertyName, values));
        }
        return this;
    }

    /** The values, turned from dp into pixels once after adjustNextValues was set. */
    public float[] toValues(float[] values) {
        if (!adjustNextValues) {
            return values;
        }
        adjustNextValues = false;
        float density = views[0].getContext().getResources().getDisplayMetrics().density;
        float[] pixels = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            pixels[i] = values[i] * density;
        }
        return pixels;
    }

    /** Moves the views vertically (translationY) through the values. */
    public PropertyAnimatorBuilder animate(float... values) {
        return addProperty("translationY", toValues(values));
    }

    /** Keeps every view at its current alpha for the duration. */
    public PropertyAnimatorBuilder hold() {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), view.getAlpha()));
        }
        return this;
    }
}
