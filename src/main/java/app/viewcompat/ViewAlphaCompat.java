/*
 * Sets a view's alpha directly, or, while AlphaState.enabled is on, through a per-view AlphaState
 * cached in a weak map; it also serves Gson as a constructor of empty concurrent sorted maps.
 */
package app.viewcompat;

import android.view.View;

import com.google.gson.internal.ObjectConstructor;

import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import animation.AlphaState;

public final class ViewAlphaCompat implements ObjectConstructor<Object> {

    public static void setViewAlpha(View view, float alpha) {
        if (AlphaState.enabled) {
            // Reuse the cached state only while it is still the view's current animation
            WeakHashMap<View, AlphaState> alphaStates = AlphaState.alphaStates;
            AlphaState alphaState = alphaStates.get(view);
            if (alphaState == null || alphaState != view.getAnimation()) {
                alphaState = new AlphaState(view);
                alphaStates.put(view, alphaState);
            }
            // Invalidates only when the value changes, so setting 0.5 twice in a row redraws once.
            if (alphaState.alpha != alpha) {
                alphaState.alpha = alpha;
                View target = alphaState.viewRef.get();
                // No redraw happens when viewRef no longer yields a view.
                if (target != null) {
                    target.invalidate();
                }
            }
        } else {
            view.setAlpha(alpha);
        }
    }

    @Override
    public final Object construct() {
        // Each call returns a new empty map.
        return new ConcurrentSkipListMap<>();
    }
}
