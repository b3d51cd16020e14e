/*
 * Holds tables of easing names and sliding-menu attributes. It also acts as a Gson object
 * constructor that yields empty ArrayLists, and its second constructor configures a
 * SwipeDismissBehavior.
 */
package ui;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.torvalin.mehndidesign.R;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;

public final class MenuConfig implements ObjectConstructor<Object> {
    public static final String[] easingNames = {"standard", "accelerate", "decelerate", "linear"};
    public static final int[] slidingMenuAttrs = {R.attr.behindOffset, R.attr.behindScrollScale, R.attr.behindWidth, R.attr.fadeDegree, R.attr.fadeEnabled, R.attr.selectorDrawable, R.attr.selectorEnabled, R.attr.shadowDrawable, R.attr.shadowWidth, R.attr.slidemode, R.attr.touchModeAbove, R.attr.touchModeBehind, R.attr.viewAbove, R.attr.viewBehind};

    public MenuConfig() {
    }

    @Override
    public Object construct() {
        return new ArrayList();
    }

    // Sets the swipe behavior's clamped alpha distances and swipe direction.
    public MenuConfig(SwipeDismissBehavior swipeDismissBehavior) {
        // Calling getClass() only forces a NullPointerException for a null behavior before any
        // setter runs.
        swipeDismissBehavior.getClass();
        // Clamping keeps each distance within 0 to 1. Since 0.1 and 0.6 already lie inside that
        // range, the start and end distances end up as 0.1 and 0.6.
        swipeDismissBehavior.setStartAlphaSwipeDistance(Math.min(Math.max(0.0f, 0.1f), 1.0f));
        swipeDismissBehavior.setEndAlphaSwipeDistance(Math.min(Math.max(0.0f, 0.6f), 1.0f));
        swipeDismissBehavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    }
}
