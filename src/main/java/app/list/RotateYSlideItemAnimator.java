package app.list;

import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * Custom Item animator to support rotate and slide combination animation on the specific direction.
 *
 */
public final class RotateYSlideItemAnimator extends BaseItemAnimator {

    /**
     * Item add animation with given view holder.
     *
     * @param viewHolder View holder that requires to be animate.
     */
    @Override
    public final void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewHolder.itemView);
        animator.alpha(1);
        animator.setDuration(getAddDuration());
        animator.setInterpolator(new DecelerateInterpolator());
        animator.rotationY(0f);
        animator.translationX(0f);
        // The listener is attached before start() so the start callback is not missed.
        animator.setListener(new AddAnimatorListener(viewHolder));
        animator.start();
    }

    /**
     * Item remove animation will be process here.
     *
     * @param viewHolder View holder that requires to be animate.
     */
    @Override
    public final void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewHolder.itemView);
        // Removal fades alpha only; rotation and translation are left unchanged.
        animator.alpha(0);
        animator.setDuration(getRemoveDuration());
        animator.setInterpolator(getInterpolator());
        animator.setListener(new AnimationEndListener(this, new HolderInfo(viewHolder), animator, viewHolder.itemView));
        animator.start();
    }

    /**
     * Hides, rotates and shifts the item view before the add animation.
     *
     * @param viewHolder View holders that need to be reset.
     */
    @Override
    public final void preAnimateAddImpl(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setAlpha(0);
        viewHolder.itemView.setRotationY(90f);
        // Starts a full width off the left edge, e.g. -480 for a 480 px view. A view not yet laid
        // out has width 0 and does not slide.
        viewHolder.itemView.setTranslationX(-viewHolder.itemView.getWidth());
    }
}
