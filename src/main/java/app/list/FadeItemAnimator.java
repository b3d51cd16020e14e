package app.list;

import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * To animate the item using fade animation based on the given input.
 *
 */
public final class FadeItemAnimator extends BaseItemAnimator {

    /**
     * Fade-in animation for the view holder's item view.
     */
    @Override
    public final void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewHolder.itemView);
        // Fades from the alpha 0 set in preAnimateAddImpl to fully opaque.
        animator.alpha(1);
        animator.setDuration(getAddDuration());
        animator.setInterpolator(new DecelerateInterpolator());
        // The listener is attached before start() so the start callback is not missed.
        animator.setListener(new AddAnimatorListener(viewHolder));
        animator.start();
    }

    /**
     * Remove animation of the item view based on the given input.
     */
    @Override
    public final void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewHolder.itemView);
        animator.alpha(0);
        // No interpolator is set for removal, unlike the add path.
        animator.setDuration(getRemoveDuration());
        animator.setListener(new AnimationEndListener(this, new HolderInfo(viewHolder), animator, viewHolder.itemView));
        animator.start();
    }

    /**
     * To reset the item before animating.
     */
    @Override
    public final void preAnimateAddImpl(RecyclerView.ViewHolder viewHolder) {
        // Only alpha is reset; other view properties keep their current values.
        viewHolder.itemView.setAlpha(0);
    }
}
