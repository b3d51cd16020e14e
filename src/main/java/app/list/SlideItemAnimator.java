/*
 * Animates list items in by sliding them from the left and out by fading them. Before an add, the
 * item is hidden and shifted left by its own width. The add animation then fades it in and moves
 * it back to translation 0 over the add duration with deceleration. Removal only fades to
 * transparent, and AnimationEndListener resets the translation and reports completion.
 */
package app.list;

import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * Slide type animation for holder view.
 *
 */
public final class SlideItemAnimator extends BaseItemAnimator {
    @Override
    public final void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewHolder.itemView);
        animator.alpha(1);
        animator.setDuration(getAddDuration());
        animator.setInterpolator(new DecelerateInterpolator());
        // Ends at 0, the item's normal place, starting from the negative offset set in
        // preAnimateAddImpl.
        animator.translationX(0f);
        // The listener is attached before start() so the start callback is not missed.
        animator.setListener(new AddAnimatorListener(viewHolder));
        animator.start();
    }

    @Override
    public final void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewHolder.itemView);
        animator.alpha(0);
        animator.setDuration(getRemoveDuration());
        // Removal uses the animator's own interpolator, while adds always decelerate.
        animator.setInterpolator(getInterpolator());
        animator.setListener(new AnimationEndListener(this, new HolderInfo(viewHolder), animator, viewHolder.itemView));
        animator.start();
    }

    @Override
    public final void preAnimateAddImpl(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setAlpha(0);
        // A view 300 pixels wide starts at translationX -300 and slides right by 300. A view not
        // yet measured has width 0, so it only fades in.
        viewHolder.itemView.setTranslationX(-viewHolder.itemView.getWidth());
    }
}
