/*
 * Animation listener that, when a view animation ends, sets the view's visibility from alpha and
 * then opens the core fragment through the callback, if one was given.
 */
package app.animation2;

import android.view.View;
import android.view.animation.Animation;

import app.download.ActionTask;
import app.melrolin.FragmentOpener;

public final class AlphaEndListener implements Animation.AnimationListener {
    public final ActionTask callback;
    public final float alpha;
    public final View view;

    public AlphaEndListener(final FragmentOpener callback, final View view) {
        this.callback = callback;
        // Fixed at 1, so onAnimationEnd always takes the VISIBLE branch.
        this.alpha = 1f;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        if (alpha > 0f) view.setVisibility(View.VISIBLE);
        else if (alpha == 0f) view.setVisibility(View.GONE);
        // The cast holds because the constructor only accepts a FragmentOpener.
        if (callback != null) ((FragmentOpener) callback).openCoreFragment();
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
