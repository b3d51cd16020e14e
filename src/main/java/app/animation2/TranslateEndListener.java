/*
 * Listener for startTranslation's TranslateAnimation. At the start it hides the view when either
 * start offset is nonzero. At the end it shows the view or makes it GONE according to goneAtEnd,
 * then opens the core fragment through the optional callback.
 */
package app.animation2;

import android.view.View;
import android.view.animation.Animation;

import app.download.ActionTask;
import app.melrolin.FragmentOpener;

public final class TranslateEndListener implements Animation.AnimationListener {
    public final float fromX, fromY;
    public final View view;
    public final ActionTask callback;
    public final boolean goneAtEnd;

    public TranslateEndListener(
            final float fromX,
            final float fromY,
            final View v,
            final FragmentOpener cb,
            final boolean gone_at_end) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.view = v;
        callback = cb;
        goneAtEnd = gone_at_end;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        if (!goneAtEnd) view.setVisibility(View.VISIBLE);
        else view.setVisibility(View.GONE);
        if (callback != null) ((FragmentOpener) callback).openCoreFragment();
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        // Offsets are fractions of the parent, and 0, 0 means the slide starts at the laid-out
        // position, so only other starts hide the view; fromX 1 does, for example.
        if (fromX != 0 || fromY != 0)
            view.setVisibility(View.INVISIBLE);
    }
}
