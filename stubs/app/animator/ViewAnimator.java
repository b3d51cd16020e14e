// Stands in for florent37's ViewAnimator: the property animations of its builders run together
// over one duration; a chained animator (next) starts when this one ends.
package app.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public final class ViewAnimator {
    public final List<PropertyAnimatorBuilder> animations = new ArrayList<>();
    /** The platform animators' default duration unless set. */
    public long duration = 300;
    public Interpolator interpolator;
    public ViewAnimator previous, next;
    public ActionListener startAction;
    public SetupListener endListener;

    /** A builder for the views' animations on a new animator. */
    public static PropertyAnimatorBuilder animate(View... views) {
        ViewAnimator animator = new ViewAnimator();
        PropertyAnimatorBuilder builder = new PropertyAnimatorBuilder(animator, views);
        animator.animations.add(builder);
        return builder;
    }

    /** Starts the chain from its first animator. */
    public void start() {
        if (previous != null) {
            previous.start();
        } else {
            play();
        }
    }

    private void play() {
        List<Animator> animators = new ArrayList<>();
        for (PropertyAnimatorBuilder builder : animations) {
            animators.addAll(builder.animators);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onStop();
                }
                if (next != null) {
                    next.play();
                }
            }
        });
        set.start();
    }
}
