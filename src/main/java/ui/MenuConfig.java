package ui;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.torvalin.mehndidesign.R;

import java.util.ArrayList;

import factories.MapFactory;

public final class MenuConfig implements MapFactory {
    public static final String[] easingNames = {"standard", "accelerate", "decelerate", "linear"};
    public static final int[] slidingMenuAttrs = {R.attr.behindOffset, R.attr.behindScrollScale, R.attr.behindWidth, R.attr.fadeDegree, R.attr.fadeEnabled, R.attr.selectorDrawable, R.attr.selectorEnabled, R.attr.shadowDrawable, R.attr.shadowWidth, R.attr.slidemode, R.attr.touchModeAbove, R.attr.touchModeBehind, R.attr.viewAbove, R.attr.viewBehind};

    public MenuConfig() {
    }

    @Override
    public Object createQueue() {
        return new ArrayList();
    }

    // Sets the swipe behavior's clamped alpha distances and swipe direction.
    public MenuConfig(SwipeDismissBehavior swipeDismissBehavior) {
        // Fails with NullPointerException on a null behavior before any field is written.
        swipeDismissBehavior.getClass();
        // The clamps keep each value within 0 to 1; 0.1 and 0.6 already lie inside, so they pass
        // through unchanged.
        swipeDismissBehavior.e = Math.min(Math.max(0.0f, 0.1f), 1.0f);
        swipeDismissBehavior.f = Math.min(Math.max(0.0f, 0.6f), 1.0f);
        swipeDismissBehavior.c = 0;
    }
}
