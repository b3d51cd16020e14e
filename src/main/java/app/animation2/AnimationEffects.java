/*
 * Plays preset view effects chosen by a numeric id, and runs a one-shot slide. playEffect builds
 * keyframe property animations through ViewAnimator.animate and sets the builder's animator
 * duration and interpolator. It then makes the target visible, attaches an ActionHolder as the
 * start action and an AnimationSetup as the end listener, and starts the animator.
 * AnimationSetup's onStop shows the view and calls the optional FragmentOpener. Id 12 chains two
 * animators through next and previous. startTranslation uses the legacy TranslateAnimation
 * instead, with a TranslateEndListener that settles visibility and calls the same callback.
 */
package app.animation2;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import app.animator.PropertyAnimatorBuilder;
import app.animator.ViewAnimator;
import app.melrolin.FragmentOpener;

public final class AnimationEffects {

    /**
     * effectID picks the preset, and most branches copy duration onto the animator. action may be
     * null, because AnimationSetup checks it before calling.
     */
    public static void playEffect(
            final View target,
            final long duration,
            final int effectID,
            final FragmentOpener action) {
        // A null target or id 0 returns before anything changes, so visibility stays as it was and
        // action is never run.
        if (target == null || effectID == 0) return;
        // Every case, including default, assigns ab, so it is non-null when its animator is
        // configured after the switch.
        PropertyAnimatorBuilder ab = null;
        switch (effectID) {
            /* Тряска */
            case 1: {
                ab = ViewAnimator.animate(target);
                // The offsets shrink from 25 to 15 to 6 before returning to 0, so the shake dies
                // out.
                ab.addProperty("translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);
                ab.animator.interpolator = new CycleInterpolator(5);
                ab.animator.duration = duration;
                ab.animator.interpolator = new LinearInterpolator();
                break;
            }
            /* Появление */
            case 2: {
                ab = ViewAnimator.animate(target);
                // Opacity reaches 1 at the second keyframe, while scale overshoots to 1.05, dips
                // to 0.9 and settles at 1.0.
                ab.addProperty("alpha", 0f, 1f, 1f, 1f);
                ab.addProperty("scaleX", 0.3f, 1.05f, 0.9f, 1.0f);
                ab.addProperty("scaleY", 0.3f, 1.05f, 0.9f, 1.0f);
                ab.animator.duration = duration;
                ab.animator.interpolator = new BounceInterpolator();
                break;
            }
            /* Мигание */
            case 3: {
                ab = ViewAnimator.animate(target);
                // Five keyframes give two fade-outs and end fully opaque.
                ab.addProperty("alpha", 1f, 0f, 1f, 0f, 1f);
                ab.animator.duration = duration;
                break;
            }
            /* 3D Скип на Х */
            case 4: {
                ab = ViewAnimator.animate(target);
                // Starts edge-on at 90 degrees about the X axis, swings past to -15 and 15, then
                // lies flat at 0; case 5 does the same about the Y axis.
                ab.addProperty("rotationX", 90f, -15f, 15f, 0f);
                ab.animator.duration = duration;
                break;
            }
            /* 3D Скип на У */
            case 5: {
                ab = ViewAnimator.animate(target);
                ab.addProperty("rotationY", 90f, -15f, 15f, 0f);
                ab.animator.duration = duration;
                break;
            }
            /* Колокольчик */
            case 6: {
                ab = ViewAnimator.animate(target);
                // The pivot is the bottom center of each view's content box, and the three
                // properties are added once per entry in ab.views.
                for (int i = 0; i < ab.views.length; i++) {
                    final View v = ab.views[i];
                    // The subtraction is int arithmetic, so / 2 truncates before the float
                    // conversion: width 101 with paddings 10 and 30 gives 61 / 2 = 30, so pivotX
                    // is 40.
                    final float halfWidth = ((v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 2);
                    final float pivotX = v.getPaddingLeft() + halfWidth;
                    // Uses laid-out sizes; before layout they are 0, so the pivot is not at the
                    // bottom center then.
                    final float pivotY = v.getHeight() - v.getPaddingBottom();
                    // Rings from 12 to -12 degrees, then a smaller 3/-3 echo, and rests at 0; each
                    // pivot keyframe repeats one value, which keeps the pivot fixed.
                    ab.addProperty("rotation", 12f, -12f, 3f, -3f, 0f);
                    ab.addProperty("pivotX", pivotX, pivotX, pivotX, pivotX, pivotX);
                    ab.addProperty("pivotY", pivotY, pivotY, pivotY, pivotY, pivotY);
                }
                ab.animator.duration = duration;
                break;
            }
            case 7: {
                ab = ViewAnimator.animate(target);
                // Scale shrinks to 0.9 with a -3 degree tilt, then grows to 1.1 while rotation
                // alternates between 3 and -3, and both return to rest.
                ab.addProperty("scaleX", 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f);
                ab.addProperty("scaleY", 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f);
                ab.addProperty("rotation", 0f, -3f, -3f, 3f, -3f, 3f, -3f, 3f, -3f, 0f);
                ab.animator.duration = duration;
                break;
            }
            /* Попапнуть */
            case 8: {
                ab = ViewAnimator.animate(target);
                // Grows by 10% on both axes and returns.
                ab.addProperty("scaleY", 1f, 1.1f, 1f);
                ab.addProperty("scaleX", 1f, 1.1f, 1f);
                ab.animator.duration = duration;
                break;
            }
            /* Наклон по X вокруг нижнего края */
            case 9: {
                ab = ViewAnimator.animate(target);
                // Same bottom-center pivot as case 6, here tilting about the X axis from 55
                // degrees through -30, 15 and -15 to 0.
                for (int i = 0; i < ab.views.length; i++) {
                    final View v = ab.views[i];
                    final float halfWidth = ((v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 2);
                    final float pivotX = v.getPaddingLeft() + halfWidth;
                    final float pivotY = v.getHeight() - v.getPaddingBottom();
                    ab.addProperty("pivotX", pivotX, pivotX, pivotX, pivotX, pivotX);
                    ab.addProperty("pivotY", pivotY, pivotY, pivotY, pivotY, pivotY);
                    ab.addProperty("rotationX", 55f, -30f, 15f, -15f, 0f);
                }
                ab.animator.duration = duration;
                break;
            }
            /* Покачивание */
            case 10: {
                ab = ViewAnimator.animate(target);
                // The swing decays through 10, 6 and 3 degrees before resting at 0.
                ab.addProperty("rotation", 0f, 10f, -10f, 6f, -6f, 3f, -3f, 0f);
                ab.animator.duration = duration;
                break;
            }
            case 11: {
                ab = ViewAnimator.animate(target);
                // Adds no keyframes of its own and calls hold(); default runs the same steps for
                // any other id.
                ab.hold();
                ab.animator.duration = duration;
                break;
            }
            /* Исчезнуть и обновиться */
            case 12: {
                // Two animators are built by hand: the first fades from 1 to 0.1 with
                // deceleration, the second fades back to 1 with acceleration, and each gets the
                // full duration.
                final PropertyAnimatorBuilder first = ViewAnimator.animate(target);
                first.adjustNextValues = true;
                first.animate(100f, 150f);
                first.addProperty("alpha", 1.0f, 0.1f);
                final ViewAnimator firstAnimator = first.animator;
                firstAnimator.interpolator = new DecelerateInterpolator();
                firstAnimator.duration = duration;
                // The second builder is constructed directly, so the target is wrapped in a
                // one-element array and the builder is registered in next.animations.
                final View[] views = {target};
                final ViewAnimator next = new ViewAnimator();
                // The link runs both ways, through firstAnimator.next and next.previous.
                firstAnimator.next = next;
                next.previous = firstAnimator;
                // From here ab is the second builder, so the start action, end listener and
                // start() below go to next, not to firstAnimator.
                ab = new PropertyAnimatorBuilder(next, views);
                next.animations.add(ab);
                ab.adjustNextValues = true;
                ab.animate(150f, 100f);
                ab.addProperty("alpha", 0.1f, 1.0f);
                final ViewAnimator nextAnimator = ab.animator;
                nextAnimator.interpolator = new AccelerateInterpolator();
                nextAnimator.duration = duration;
                break;
            }
            /* Медленно появиться */
            case 13: {
                ab = ViewAnimator.animate(target);
                // Evenly spaced quarter steps give a steady fade-in; case 14 mirrors them for a
                // fade-out.
                ab.addProperty("alpha", 0f, 0.25f, 0.5f, 0.75f, 1f);
                ab.animator.duration = duration;
                break;
            }
            /* Медленно исчезнуть */
            case 14: {
                ab = ViewAnimator.animate(target);
                ab.addProperty("alpha", 1f, 0.75f, 0.5f, 0.25f, 0f);
                ab.animator.duration = duration;
                break;
            }
            /* Закрутить */
            case 15: {
                ab = ViewAnimator.animate(target);
                // Puts the pivot at the horizontal center and bottom from measured sizes; equal
                // start and end values keep it fixed while rotationX gets the single value 360.
                ab.addProperty("pivotX", target.getMeasuredWidth() * 0.5f, target.getMeasuredWidth() * 0.5f);
                ab.addProperty("pivotY", target.getMeasuredHeight(), target.getMeasuredHeight());
                ab.addProperty("rotationX", 360f);
                break;
            }

            default: {
                ab = ViewAnimator.animate(target);
                ab.hold();
                ab.animator.duration = duration;
                break;
            }
        }
        // Made visible before starting, so a view that is GONE or INVISIBLE shows the effect.
        target.setVisibility(View.VISIBLE);
        // ActionHolder only stores the action; AnimationSetup.onStop is what calls
        // openCoreFragment on it.
        final ActionHolder startAction = new ActionHolder(action);
        final ViewAnimator animator = ab.animator;
        animator.startAction = startAction;
        animator.endListener = new AnimationSetup(target, action);
        animator.start();
    }


    /**
     * Positions are fractions of the parent's size: fromPosX -1 with toPosX 0 slides in from one
     * parent width to the left to the laid-out spot.
     */
    public static void startTranslation(
            final View what, /* что будет двигаться */
            final float fromPosX, final float toPosX, /* начальная и конечная позиции по X */
            final float fromPosY, final float toPosY, /* начальная и конечная позиции по Y */
            final long dur, /* длительность */
            boolean goneAtEnd, /* скрыть ли после окончания */
            final FragmentOpener callback) {
        final Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                fromPosX,
                Animation.RELATIVE_TO_PARENT,
                toPosX,
                Animation.RELATIVE_TO_PARENT,
                fromPosY,
                Animation.RELATIVE_TO_PARENT,
                toPosY);
        anim.setDuration(dur);
        // The listener gets the start offsets to decide whether to hide the view at start, and
        // goneAtEnd to choose GONE or VISIBLE at the end.
        anim.setAnimationListener(new TranslateEndListener(
                fromPosX, fromPosY,
                what,
                callback,
                goneAtEnd));
        what.startAnimation(anim);
        // With goneAtEnd false the view is set INVISIBLE right after the start and the listener
        // makes it VISIBLE at the end; with it true the view stays as it is until the end sets it
        // GONE.
        if (!goneAtEnd) {
            what.setVisibility(View.INVISIBLE);
        }
    }
}
