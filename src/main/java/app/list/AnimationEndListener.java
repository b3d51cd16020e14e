/*
 * Runs when an item's remove animation ends: it detaches itself from the view animator and puts
 * the view's alpha and translation back to their resting values. It then reports the removal to
 * the owning animator, drops the holder from that animator's pending removals and lets the
 * animator check whether all work is done. The start callback only reports that the removal began.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * An implementation of {@link BaseItemAnimator.BaseAnimatorListener} to control {@link RecyclerView.ViewHolder}
 * when the animation ends.
 */
public final class AnimationEndListener extends BaseItemAnimator.BaseAnimatorListener {

    public final BaseItemAnimator animator;
    public final BaseItemAnimator.HolderInfo holderInfo;
    public final ViewPropertyAnimatorCompat viewAnimator;
    public final View view;

    public AnimationEndListener(BaseItemAnimator baseItemAnimator, BaseItemAnimator.HolderInfo holderInfo, ViewPropertyAnimatorCompat viewAnimator, View view) {
        super();
        this.animator = baseItemAnimator;
        this.holderInfo = holderInfo;
        this.viewAnimator = viewAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(View view) {
        // Clearing the listener first stops a later animation on the same view from calling back
        // into this finished removal.
        viewAnimator.setListener(null);
        View animatedView = this.view;
        // Without this reset the view would stay faded or shifted when it is shown again.
        animatedView.setAlpha(1.0F);
        animatedView.setTranslationX(0.0F);
        animatedView.setTranslationY(0.0F);

        animator.dispatchRemoveFinished(holderInfo.holder);
        animator.pendingRemovals.remove(holderInfo.holder);
        // Runs last, after the holder has already left pendingRemovals.
        animator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(View view) {
        animator.dispatchRemoveStarting(holderInfo.holder);
    }
}
