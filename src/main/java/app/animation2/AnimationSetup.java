/*
 * End listener for ViewAnimator: onStop shows the view, since visible is always true, then opens
 * the core fragment if a callback was given.
 */
package app.animation2;

import android.view.View;

import app.animator.SetupListener;
import app.download.ActionTask;
import app.melrolin.FragmentOpener;

public final class AnimationSetup implements SetupListener {

    public final View view;
    public final ActionTask callback;
    public final boolean visible;

    public AnimationSetup(final View view, final FragmentOpener callback) {
        visible = true;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void onStop() {
        if (visible) view.setVisibility(View.VISIBLE);
        else view.setVisibility(View.GONE);
        if (callback != null) ((FragmentOpener) callback).openCoreFragment();
    }
}
