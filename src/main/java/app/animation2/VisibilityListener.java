/*
 * Animation listener that shows the view when the animation starts, keeps it shown at the end,
 * then opens the core fragment if a callback is set.
 */
package app.animation2;

import android.view.View;
import android.view.animation.Animation;

import app.download.ActionTask;
import app.melrolin.FragmentOpener;

/* Переключатель видимости */
public final class VisibilityListener implements Animation.AnimationListener {
    public final boolean visible;
    public final View view;
    public final ActionTask callback;

    public VisibilityListener(final View view, final FragmentOpener callback) {
        this.visible = true;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        if (visible) view.setVisibility(View.VISIBLE);
        else view.setVisibility(View.GONE);
        // The cast holds because the constructor only takes a FragmentOpener.
        if (callback != null) ((FragmentOpener) callback).openCoreFragment();
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        // Showing the view at the start keeps a hidden view from staying hidden during the
        // animation.
        if (visible) view.setVisibility(View.VISIBLE);
    }
}
