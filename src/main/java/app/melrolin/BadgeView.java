/*
 * Shows a small count label over a corner of a target view. The constructor styles the label as
 * white bold 12sp text on a red rounded background, hides it, and calls attachTo. attachTo puts a
 * FrameLayout in the target's place in its parent, with the target filling the frame and the badge
 * above it at the gravity for badgePosition. setBadgePosition moves the badge and
 * setBadgeBackgroundColor recolours it. animateVisibility shows or hides it and records the result
 * in shown.
 */
package app.melrolin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count label drawn over a corner of its target view. The target is moved into a
 * FrameLayout that takes its place, and the badge sits in that frame. It starts hidden.
 */
public final class BadgeView extends TextView {
    /**
     * Corner codes for setBadgePosition. gravityOf maps each code to a frame gravity, and any
     * other value falls back to the top right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Static, so every badge shares these two animations and their 200 ms duration. Callers may
     * pass them to animateVisibility.
     */
    public static final Animation fadeIn = new AlphaAnimation(0f, 1f);
    public static final Animation fadeOut = new AlphaAnimation(1f, 0f);

    static {
        fadeIn.setDuration(200);
        fadeOut.setDuration(200);
    }

    /**
     * Holds the last value given to animateVisibility. A direct setVisibility call does not update
     * it.
     */
    public boolean shown;
    /**
     * Kept as a field so setBadgeBackgroundColor can recolour the drawable that is already the
     * background.
     */
    private final GradientDrawable badgeBackground = new GradientDrawable();
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        // 5dp converted to pixels, for example 10 px at density 2. It sets the side padding, and
        // doubled it sets the corner radius (20 px in that example).
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                context.getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        badgeBackground.setCornerRadius(padding * 2);
        badgeBackground.setColor(Color.RED);
        setBackground(badgeBackground);
        setVisibility(View.GONE);
        attachTo(target);
    }

    private void attachTo(View target) {
        // If the target is null or has no parent, the badge is added to no view and cannot appear
        // on screen.
        ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        // The index and layout params are read before the target is removed, so the new frame
        // takes the target's exact slot and size.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The badge is added after the target, so it draws on top of it.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravityOf(badgePosition)));
    }

    private static int gravityOf(int position) {
        switch (position) {
            case POSITION_TOP_LEFT:
                return Gravity.TOP | Gravity.START;
            case POSITION_BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.START;
            case POSITION_BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.END;
            case POSITION_CENTER:
                return Gravity.CENTER;
            default:
                return Gravity.TOP | Gravity.END;
        }
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        // Once attached, the badge has FrameLayout params and moves at once. If it was never
        // attached, only the field changes.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravityOf(position);
            requestLayout();
        }
    }

    public void setBadgeBackgroundColor(int color) {
        badgeBackground.setColor(color);
        invalidate();
    }

    /**
     * Shows or hides the badge, playing the animation when one is given.
     */
    public void animateVisibility(boolean show, Animation animation) {
        setVisibility(show ? View.VISIBLE : View.GONE);
        if (animation != null) {
            startAnimation(animation);
        }
        // Updated after the visibility change, so it matches the state that was just applied.
        shown = show;
    }
}
